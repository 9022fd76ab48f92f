package com.zenratro.config

/**
 * Excepción que se produce cuando un nombre de propiedad no se encuentra en las
 * propiedades de la configuración.
 * 
 * @param propertyName Nombre de propiedad no encontrado.
 */
class PropertyNameNotFoundException(propertyName: String) :
    ConfigurationException("Property name $propertyName not found in configuration")
