package com.zenratro.detect

class ObjectConfigurationCollection(
    val configurations: Map<String, DetectableObjectConfiguration>
) {

    val allIntelligent: Boolean
    val allNonIntelligent: Boolean
    val atLeastOneIntelligent: Boolean

    /**
     * An empty map gives intelligentCount == size == 0, so it counts as allIntelligent. Exactly
     * one of the three flags is always true.
     */
    init {
        val size = configurations.size
        val intelligentCount = configurations.count { it.value.isIntelligent() }
        when {
            intelligentCount == size -> {
                allIntelligent = true
                allNonIntelligent = false
                atLeastOneIntelligent = false
            }
            // atLeastOneIntelligent is true only for a mix. When every configuration is
            // intelligent, only allIntelligent is set.
            intelligentCount > 0 -> {
                allIntelligent = false
                allNonIntelligent = false
                atLeastOneIntelligent = true
            }
            else -> {
                allIntelligent = false
                allNonIntelligent = true
                atLeastOneIntelligent = false
            }
        }
    }

    /**
     * Get a new [ObjectConfigurationCollection] containing only the [identifiers] included.
     *
     * @param identifiers List of identifiers whose [DetectableObjectConfiguration] you are looking for.
     *
     * @return [ObjectConfigurationCollection] containing only the configurations for [identifiers].
     */
    fun subset(identifiers: List<String>): ObjectConfigurationCollection {
        // The result keeps this map's entries whose keys appear in identifiers. Unknown
        // identifiers are ignored, and the flags are recomputed for the subset.
        return ObjectConfigurationCollection(
            configurations.filter { it.key in identifiers }
        )
    }
}
