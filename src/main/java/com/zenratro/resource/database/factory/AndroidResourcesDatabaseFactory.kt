/*
 * Builds a ResourcesDatabase over an Android assets provider, and the given Context supplies the
 * asset manager that provider reads from.
 */
package com.zenratro.resource.database.factory

import android.content.Context

import com.zenratro.resource.database.IResourcesDatabase
import com.zenratro.resource.database.ResourcesDatabase
import com.zenratro.resource.database.assetsprovider.AndroidDatabaseAssetsProvider

class AndroidResourcesDatabaseFactory(private val context: Context) : IResourcesDatabaseFactory {
    override fun create(): IResourcesDatabase =
        ResourcesDatabase(AndroidDatabaseAssetsProvider(context))
}
