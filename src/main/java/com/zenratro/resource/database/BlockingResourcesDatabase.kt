/*
 * Exposes a suspending resources database through a blocking interface so that callers outside
 * coroutines can use it. Each method runs the matching call on the wrapped IResourcesDatabase
 * inside runBlocking, which holds the calling thread until that call finishes. It then hands back
 * the call's result unchanged, or rethrows its exception. The class keeps no state of its own, so
 * any caching, ordering or lifecycle rules come from the wrapped database.
 */
package com.zenratro.resource.database

import com.zenratro.lib.entities.resources.Document
import kotlinx.coroutines.runBlocking

/**
 * Every call is passed to this single wrapped instance, so results reflect whatever state it
 * holds.
 */
class BlockingResourcesDatabase(private val resourcesDatabase: IResourcesDatabase) :
    IBlockingResourcesDatabase {

    override fun init() {
        // runBlocking starts a new event loop on the current thread and does not return until init
        // completes, so this method returns only after initialisation has finished or failed.
        runBlocking { resourcesDatabase.init() }
    }

    override fun getAllCountryIds(): List<String> {
        return runBlocking { resourcesDatabase.getAllCountryIds() }
    }

    override fun getAllGroupIds(): List<String> {
        return runBlocking { resourcesDatabase.getAllGroupIds() }
    }

    override fun getDocumentById(id: String): Document? {
        // A null from the wrapped lookup is returned as is.
        return runBlocking { resourcesDatabase.getDocumentById(id) }
    }

    override fun getDocumentsByIdList(ids: List<String>): List<Document> {
        return runBlocking { resourcesDatabase.getDocumentsByIdList(ids) }
    }

    override fun getDocumentsByCountryId(countryId: String): List<Document> {
        return runBlocking { resourcesDatabase.getDocumentsByCountryId(countryId) }
    }

    override fun getAllDocuments(): List<Document> {
        return runBlocking { resourcesDatabase.getAllDocuments() }
    }

    override fun getStencilBytes(name: String): ByteArray? {
        // The byte lookups by name and by document id pass a missing result through as null, just
        // like the document lookup.
        return runBlocking { resourcesDatabase.getStencilBytes(name) }
    }

    override fun getObverseStencilBytes(documentId: String): ByteArray? {
        return runBlocking { resourcesDatabase.getObverseStencilBytes(documentId) }
    }

    override fun getReverseStencilBytes(documentId: String): ByteArray? {
        return runBlocking { resourcesDatabase.getReverseStencilBytes(documentId) }
    }

    override fun getTemplateBytes(name: String): ByteArray? {
        return runBlocking { resourcesDatabase.getTemplateBytes(name) }
    }

    override fun getObverseTemplateBytes(documentId: String): ByteArray? {
        return runBlocking { resourcesDatabase.getObverseTemplateBytes(documentId) }
    }

    override fun getReverseTemplateBytes(documentId: String): ByteArray? {
        return runBlocking { resourcesDatabase.getReverseTemplateBytes(documentId) }
    }

    override fun getCascadeBytes(name: String): ByteArray? {
        return runBlocking { resourcesDatabase.getCascadeBytes(name) }
    }

    override fun getObverseCascadeBytes(documentId: String): ByteArray? {
        return runBlocking { resourcesDatabase.getObverseCascadeBytes(documentId) }
    }

    override fun getReverseCascadeBytes(documentId: String): ByteArray? {
        return runBlocking { resourcesDatabase.getReverseCascadeBytes(documentId) }
    }

    override fun getCascadeString(name: String): String? {
        return runBlocking { resourcesDatabase.getCascadeString(name) }
    }

    override fun getObverseCascadeString(documentId: String): String? {
        return runBlocking { resourcesDatabase.getObverseCascadeString(documentId) }
    }

    override fun getReverseCascadeString(documentId: String): String? {
        return runBlocking { resourcesDatabase.getReverseCascadeString(documentId) }
    }

    override fun getDocumentIdsByCountryMap(): Map<String, List<String>> {
        return runBlocking { resourcesDatabase.getDocumentIdsByCountryMap() }
    }

    override fun getAllDocumentIds(): List<String> {
        return runBlocking { resourcesDatabase.getAllDocumentIds() }
    }

    override fun releaseResources() {
        // Blocks until the wrapped database finishes its release, so the caller can rely on it
        // being complete once this returns.
        runBlocking { resourcesDatabase.releaseResources() }
    }
}
