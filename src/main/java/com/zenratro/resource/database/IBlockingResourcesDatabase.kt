package com.zenratro.resource.database

import com.zenratro.lib.entities.resources.Document

/**
 * Defines the interface of the blocking implementation of [IResourcesDatabase].
 *
 * Analog to [IResourcesDatabase] but using blocking access functions to be used
 * in scenarios were the asynchronous access is not available.
 */
interface IBlockingResourcesDatabase {

    @Throws(InterruptedException::class)
    fun init()

    /**
     * Blocking counterpart of [IResourcesDatabase.releaseResources]; the calling thread waits
     * until it returns.
     */
    @Throws(InterruptedException::class)
    fun releaseResources()

    /**
     * @return the list of ids of all available documents. */
    @Throws(InterruptedException::class)
    fun getAllDocumentIds(): List<String>

    /**
     * @return the [Document] with [id] or null if it is non available. */
    fun getDocumentById(id: String): Document?

    /**
     * @return the list of [Document] instances with the provided [ids], ignoring
     * any non available document identifier. */
    @Throws(InterruptedException::class)
    fun getDocumentsByIdList(ids: List<String>): List<Document>

    /**
     * @return the set of ids of all the available countries. */
    @Throws(InterruptedException::class)
    fun getAllCountryIds(): List<String>

    /**
     * @return A map where each country identifier is associated with the list of
     * document identifiers supported for that country. */
    @Throws(InterruptedException::class)
    fun getDocumentIdsByCountryMap(): Map<String, List<String>>

    /**
     * @return the list of [Document] instances for a given country. */
    @Throws(InterruptedException::class)
    fun getDocumentsByCountryId(countryId: String): List<Document>

    /**
     * @return the list of all available documents in all countries.
     */
    @Throws(InterruptedException::class)
    fun getAllDocuments(): List<Document>

    @Throws(InterruptedException::class)
    fun getObverseTemplateBytes(documentId: String): ByteArray?
    fun getObverseStencilBytes(documentId: String): ByteArray?
    @Throws(InterruptedException::class)
    fun getObverseCascadeBytes(documentId: String): ByteArray?

    @Throws(InterruptedException::class)
    fun getObverseCascadeString(documentId: String): String?

    @Throws(InterruptedException::class)
    fun getReverseTemplateBytes(documentId: String): ByteArray?
    fun getReverseStencilBytes(documentId: String): ByteArray?
    @Throws(InterruptedException::class)
    fun getReverseCascadeBytes(documentId: String): ByteArray?
    @Throws(InterruptedException::class)
    fun getReverseCascadeString(documentId: String): String?

    fun getCascadeBytes(name: String): ByteArray?
    @Throws(InterruptedException::class)
    fun getCascadeString(name: String): String?

    fun getTemplateBytes(name: String): ByteArray?
    @Throws(InterruptedException::class)
    fun getStencilBytes(name: String): ByteArray?

    @Throws(InterruptedException::class)
    fun getAllGroupIds(): List<String>
}
