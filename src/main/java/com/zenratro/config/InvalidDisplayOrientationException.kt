package com.zenratro.config

/**
 * Excepción que devolverá [DisplayOrientationParser] al producirse una conversión
 * sobre una cadena que no es un valor válido de orientación de pantalla.
 */
class InvalidDisplayOrientationException(value: String?) :
    ConfigurationException(
        "Value \"$value\" cannot be converted to a display orientation."
    )
