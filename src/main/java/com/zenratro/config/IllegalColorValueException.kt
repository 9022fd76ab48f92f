package com.zenratro.config

/**
 * Excepción derivada de [ConfigurationException] que se origina cuando un color no se
 * reconoce como color válido en la configuración.
 * 
 * @param colorValue Color cuyo valor no es válido.
 */
class IllegalColorValueException(colorValue: String?) :
    ConfigurationException("Invalid color value \"${colorValue}\".")
