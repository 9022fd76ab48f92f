package com.zenratro.resource.database

import com.zenratro.lib.encryption.ResourcesCipher
import com.zenratro.lib.entities.resources.Document
import com.zenratro.lib.entities.resources.DocumentFace
import com.zenratro.resource.database.assetsprovider.IDatabaseAssetsProvider
import com.zenratro.resource.zip.ZippedBytesReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * [IResourcesDatabase] over the asset `resources/resources.data`: a ZIP encrypted with the root
 * cipher whose entries (`documents/<document id>`, `cascades/<name>`) are each a ZIP encrypted with
 * the resources cipher holding one file: the [Document] as JSON, or the cascade text.
 * Stencils and templates are plain assets, read through the [IDatabaseAssetsProvider].
 */
class ResourcesDatabase(private val assetsProvider: IDatabaseAssetsProvider) : IResourcesDatabase {

    internal val resourcesFileCipher: ResourcesCipher by lazy(ResourcesDatabaseResourcesFileCipherClosure)

    private val rootFileCipher: ResourcesCipher by lazy(ResourcesDatabaseRootFileCipherClosure)

    @Volatile
    private var rootZipReader: ZippedBytesReader? = null

    @Volatile
    internal var documentIdsByCountryMap: Map<String, List<String>> = emptyMap()

    private val json = Json { ignoreUnknownKeys = true }

    override suspend fun init() {
        if (rootZipReader != null) {
            return
        }
        val zippedBytes = withContext(
            Dispatchers.IO,
            ResourcesDatabaseGetZippedFileBytesClosure(rootFileCipher, assetsProvider.getDataBaseBytes())
        )
        val reader = ZippedBytesReader(zippedBytes)
        documentIdsByCountryMap = reader.getAllFileNames()
            .filter { it.startsWith(DOCUMENTS_FOLDER) }
            .map { it.removePrefix(DOCUMENTS_FOLDER) }
            .sorted()
            .groupBy { it.substringBefore('_') }
            .toSortedMap()
        rootZipReader = reader
    }

    override suspend fun releaseResources() {
        rootZipReader = null
        documentIdsByCountryMap = emptyMap()
    }

    override suspend fun getAllDocumentIds(): List<String> =
        withContext(Dispatchers.Default, ResourcesDatabaseGetAllDocumentIdsClosure(documentIdsByCountryMap))

    override suspend fun getDocumentById(id: String): Document? =
        getEntryBytes(DOCUMENTS_FOLDER + id)?.let { json.decodeFromString(Document.serializer(), String(it, Charsets.UTF_8)) }

    override suspend fun getDocumentsByIdList(ids: List<String>): List<Document> =
        withContext(Dispatchers.IO, ResourcesDatabaseGetDocumentsByIdListClosure(ids, this))

    override suspend fun getAllCountryIds(): List<String> = documentIdsByCountryMap.keys.toList()

    override suspend fun getDocumentIdsByCountryMap(): Map<String, List<String>> = documentIdsByCountryMap

    override suspend fun getDocumentsByCountryId(countryId: String): List<Document> =
        getDocumentsByIdList(documentIdsByCountryMap[countryId] ?: emptyList())

    override suspend fun getAllDocuments(): List<Document> = getDocumentsByIdList(getAllDocumentIds())

    override suspend fun getObverseTemplateBytes(documentId: String): ByteArray? =
        getFace(documentId, true)?.detectionParameters?.templateName?.let { getTemplateBytes(it) }

    override suspend fun getObverseStencilBytes(documentId: String): ByteArray? =
        getFace(documentId, true)?.stencilName?.let { getStencilBytes(it) }

    override suspend fun getObverseCascadeBytes(documentId: String): ByteArray? =
        getFace(documentId, true)?.detectionParameters?.cascadeName?.let { getCascadeBytes(it) }

    override suspend fun getObverseCascadeString(documentId: String): String? =
        getObverseCascadeBytes(documentId)?.let { String(it, Charsets.UTF_8) }

    override suspend fun getReverseTemplateBytes(documentId: String): ByteArray? =
        getFace(documentId, false)?.detectionParameters?.templateName?.let { getTemplateBytes(it) }

    override suspend fun getReverseStencilBytes(documentId: String): ByteArray? =
        getFace(documentId, false)?.stencilName?.let { getStencilBytes(it) }

    override suspend fun getReverseCascadeBytes(documentId: String): ByteArray? =
        getFace(documentId, false)?.detectionParameters?.cascadeName?.let { getCascadeBytes(it) }

    override suspend fun getReverseCascadeString(documentId: String): String? =
        getReverseCascadeBytes(documentId)?.let { String(it, Charsets.UTF_8) }

    override suspend fun getCascadeBytes(name: String): ByteArray? = getEntryBytes(CASCADES_FOLDER + name)

    override suspend fun getCascadeString(name: String): String? =
        getCascadeBytes(name)?.let { String(it, Charsets.UTF_8) }

    override suspend fun getTemplateBytes(name: String): ByteArray? =
        withContext(Dispatchers.IO) { assetsProvider.getTemplateBytes(name) }

    override suspend fun getStencilBytes(name: String): ByteArray? =
        withContext(Dispatchers.IO) { assetsProvider.getStencilBytes(name) }

    override suspend fun getAllGroupIds(): List<String> =
        getAllDocuments().flatMap { it.groupIds }.distinct().sorted()

    private suspend fun getFace(documentId: String, obverse: Boolean): DocumentFace? =
        getDocumentById(documentId)?.let { if (obverse) it.obverse else it.reverse }

    private suspend fun getEntryBytes(entryName: String): ByteArray? {
        val reader = checkNotNull(rootZipReader) { "The resources database is not initialized" }
        return withContext(Dispatchers.IO, ResourcesDatabaseGetEntryBytesClosure(reader, entryName, this))
    }

    private companion object {
        const val DOCUMENTS_FOLDER = "documents/"
        const val CASCADES_FOLDER = "cascades/"
    }
}
