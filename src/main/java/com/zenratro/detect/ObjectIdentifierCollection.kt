package com.zenratro.detect

class ObjectIdentifierCollection(objectIdentifiers: List<String>) {

    private val similarMxDocuments = listOf("MX_IDCard_2019", "MX_IDCard_2014")

    /**
     * distinct() keeps the first occurrence of each identifier, so all the size flags count unique
     * identifiers.
     */
    val elements: List<String> = objectIdentifiers.distinct()
    val containsAnything: Boolean
    val containsNothing: Boolean
    val containsOne: Boolean
    val containsMoreThanOne: Boolean
    val containsSimilarMxDocuments: Boolean

    init {
        val size = elements.size
        containsAnything = elements.isNotEmpty()
        containsMoreThanOne = size > 1
        containsNothing = elements.isEmpty()
        containsOne = size == 1
        // This is true if either listed identifier is present; both are not required.
        containsSimilarMxDocuments = elements.intersect(similarMxDocuments).isNotEmpty()
    }

    /**
     * Get a new [ObjectIdentifierCollection] containing only the [identifiers] included.
     *
     * @param identifiers List of identifiers to keep.
     *
     * @return [ObjectIdentifierCollection] containing only the elements present in [identifiers].
     */
    fun subset(identifiers: List<String>): ObjectIdentifierCollection {
        // The order follows elements, not identifiers, and duplicates in identifiers have no
        // effect.
        return ObjectIdentifierCollection(elements.filter { it in identifiers })
    }
}
