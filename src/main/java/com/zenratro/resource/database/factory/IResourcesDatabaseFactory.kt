/*
 * Abstracts how a resources database is built for each platform.
 */
package com.zenratro.resource.database.factory

import com.zenratro.resource.database.IResourcesDatabase

interface IResourcesDatabaseFactory {
    fun create(): IResourcesDatabase
}
