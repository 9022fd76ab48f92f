/*
 * Lists the document ids found in a country-to-documents map.
 */
package com.zenratro.resource.database

import kotlinx.coroutines.CoroutineScope

internal class ResourcesDatabaseGetAllDocumentIdsClosure(
    private val docsByCountryMap: Map<String, List<String>>
) : suspend (CoroutineScope) -> List<String> {
    override suspend fun invoke(scope: CoroutineScope): List<String> {
        // An id listed under several countries appears once, and the ids come out sorted, e.g.
        // {X:[b,a], Y:[a]} gives [a,b].
        return docsByCountryMap.values.flatten().distinct().sorted()
    }
}
