/*
 * Lazily builds one shared resources database, initializes it and wraps it in a blocking variant,
 * caching both in volatile fields. Every public entry point takes the same lock and runs the
 * idempotent initialize before reading the cache.
 */
package com.zenratro.di

import android.content.Context
import com.zenratro.resource.database.BlockingResourcesDatabase
import com.zenratro.resource.database.IBlockingResourcesDatabase
import com.zenratro.resource.database.IResourcesDatabase
import com.zenratro.resource.database.factory.AndroidResourcesDatabaseFactory
import kotlinx.coroutines.runBlocking

object CommonLibraryDepInjector {

    @Volatile
    private var resourcesDatabaseLazy: IResourcesDatabase? = null

    @Volatile
    private var blockingResourcesDatabaseLazy: IBlockingResourcesDatabase? = null

    private val lock = Any()

    private fun initialize(context: Context) {
        runBlocking {
            if (resourcesDatabaseLazy != null) {
                return@runBlocking
            }

            val database = AndroidResourcesDatabaseFactory(context)
                    .create()

            // Init completes before either field is set; if create or init throws, both fields
            // stay null and the next call retries.
            database.init()

            resourcesDatabaseLazy = database
            // This must follow the assignment above, because the nested call re-enters the lock on
            // this thread and returns early only once the database is cached.
            blockingResourcesDatabaseLazy = BlockingResourcesDatabase(getResourcesDatabase(context))
        }
    }

    @JvmStatic
    fun warmup(context: Context) {
        synchronized(lock) {
            initialize(context)
        }
    }

    @JvmStatic
    fun getResourcesDatabase(context: Context): IResourcesDatabase = synchronized(lock) {
        initialize(context)
        requireNotNull(resourcesDatabaseLazy)
    }

    @JvmStatic
    fun getBlockingResourcesDatabase(context: Context): IBlockingResourcesDatabase = synchronized(lock) {
        initialize(context)
        requireNotNull(blockingResourcesDatabaseLazy)
    }
}
