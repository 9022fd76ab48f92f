package com.zenratro.detect

/**
 * Each get variant falls back to a default configuration instead of failing when none is
 * available.
 */
interface ObjectConfigurationProvider {

    /**
     * Get the [DetectableObjectConfiguration] for the [DetectableObject] with [identifier].
     *
     * If it's not available, use default configuration.
     *
     * @param identifier Id of the [DetectableObject].
     */
    operator fun get(identifier: String): DetectableObjectConfiguration

    /**
     * Get the current [DetectableObjectConfiguration].
     *
     * If it's not available, use default configuration.
     */
    fun get(): DetectableObjectConfiguration

    /**
     * Get a new [ObjectConfigurationCollection] containing only the [identifiers] included.
     *
     * @param identifiers List of identifiers whose [DetectableObjectConfiguration] you are looking for.
     *
     * @return [ObjectConfigurationCollection] containing only the configurations for [identifiers].
     */
    fun get(identifiers: List<String>): ObjectConfigurationCollection
}
