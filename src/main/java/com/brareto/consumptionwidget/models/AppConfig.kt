/*
 * Holds the minimum app version setting; equality and hashing depend only on that one field.
 */
package com.brareto.consumptionwidget.models

open class AppConfig {
    var minVersionUpdateOrBlock: String? = null

    override fun toString(): String {
        return "{ minVersionUpdateOrBlock: $minVersionUpdateOrBlock }"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is AppConfig) {
            return minVersionUpdateOrBlock == other.minVersionUpdateOrBlock
        }
        return false
    }

    override fun hashCode(): Int {
        var hashCode = 31
        // A null value adds 0, so it hashes to 31.
        hashCode += if (minVersionUpdateOrBlock != null) minVersionUpdateOrBlock.hashCode() else 0
        return hashCode
    }
}
