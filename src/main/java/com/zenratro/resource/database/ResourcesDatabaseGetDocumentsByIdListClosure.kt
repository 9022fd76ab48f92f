/*
 * Resolves ids to documents one at a time through ResourcesDatabase.getDocumentById, as a suspend
 * closure.
 */
package com.zenratro.resource.database

import com.zenratro.lib.entities.resources.Document

import kotlinx.coroutines.CoroutineScope

internal class ResourcesDatabaseGetDocumentsByIdListClosure(
    private val ids: List<String>,
    private val database: ResourcesDatabase
) : suspend (CoroutineScope) -> List<Document> {
    override suspend fun invoke(scope: CoroutineScope): List<Document> {
        val result: MutableList<Document> = mutableListOf()
        for (id in ids) {
            val document = database.getDocumentById(id)
            // Ids with no document are dropped, so the result keeps the input order but may be
            // shorter, and duplicate ids give duplicate documents.
            if (document != null) {
                result.add(document)
            }
        }
        return result
    }
}
