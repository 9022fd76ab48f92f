package com.zenratro.resource.database

import com.zenratro.lib.entities.resources.Document

/**
 * Asynchronous access to document resources. Every member is a suspend function, so it can only be
 * called from a coroutine or another suspend function; [IBlockingResourcesDatabase] offers the
 * same members for callers without coroutines.
 */
interface IResourcesDatabase {

    /**
     * Suspends instead of blocking the calling thread.
     */
    suspend fun init()

    suspend fun releaseResources()

    /**
     * @return the list of ids of all available documents. */
    suspend fun getAllDocumentIds(): List<String>

    /**
     * @return the [Document] with [id] or null if it is non available. */
    suspend fun getDocumentById(id: String): Document?

    /**
     * @return the list of [Document] instances with the provided [ids], ignoring
     * any non available document identifier. */
    suspend fun getDocumentsByIdList(ids: List<String>): List<Document>

    /**
     * @return the set of ids of all the available countries. */
    suspend fun getAllCountryIds(): List<String>

    /**
     * @return A map where each country identifier is associated with the list of
     * document identifiers supported for that country. */
    suspend fun getDocumentIdsByCountryMap(): Map<String, List<String>>

    /**
     * @return the list of [Document] instances for a given country. */
    suspend fun getDocumentsByCountryId(countryId: String): List<Document>

    /**
     * @return the list of all available documents in all countries.
     */
    suspend fun getAllDocuments(): List<Document>

    /**
     * Per-side accessors take a document id; getCascade*, getTemplateBytes and getStencilBytes
     * below take a resource name.
     */
    suspend fun getObverseTemplateBytes(documentId: String): ByteArray?
    suspend fun getObverseStencilBytes(documentId: String): ByteArray?
    suspend fun getObverseCascadeBytes(documentId: String): ByteArray?

    suspend fun getObverseCascadeString(documentId: String): String?

    suspend fun getReverseTemplateBytes(documentId: String): ByteArray?
    suspend fun getReverseStencilBytes(documentId: String): ByteArray?
    suspend fun getReverseCascadeBytes(documentId: String): ByteArray?
    suspend fun getReverseCascadeString(documentId: String): String?

    suspend fun getCascadeBytes(name: String): ByteArray?
    suspend fun getCascadeString(name: String): String?

    suspend fun getTemplateBytes(name: String): ByteArray?
    suspend fun getStencilBytes(name: String): ByteArray?

    suspend fun getAllGroupIds(): List<String>
}
