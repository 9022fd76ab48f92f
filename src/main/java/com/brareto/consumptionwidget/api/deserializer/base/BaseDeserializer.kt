/*
 * Shared helper for deserializers: check reports whether a key exists and holds a non-null JSON
 * value.
 */
package com.brareto.consumptionwidget.api.deserializer.base

import com.google.gson.JsonObject

open class BaseDeserializer {

    fun check(obj: JsonObject, name: String): Boolean {
        return obj.has(name) && checkValue(obj, name)
    }

    private fun checkValue(obj: JsonObject, name: String): Boolean {
        return !obj[name].isJsonNull
    }

}
