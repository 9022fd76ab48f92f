package com.zenratro.config

/**
 * Excepción genérica de configuración no válida.
 */
abstract class ConfigurationException(message: String) : Exception(message)
