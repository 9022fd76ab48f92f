/*
 * Builds a ResourcesDatabase over the classpath-based provider, and each create call returns a new
 * instance with its own provider.
 */
package com.zenratro.resource.database.factory

import com.zenratro.resource.database.IResourcesDatabase
import com.zenratro.resource.database.ResourcesDatabase
import com.zenratro.resource.database.assetsprovider.JvmDatabaseAssetsProvider

class JvmResourcesDatabaseFactory : IResourcesDatabaseFactory {
    override fun create(): IResourcesDatabase =
        ResourcesDatabase(JvmDatabaseAssetsProvider())
}
