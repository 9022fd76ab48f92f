package com.brareto.consumptionwidget.utils

/**
 * A dotted version such as "2.10.1", compared part by part as numbers (a missing part counts as 0).
 */
class Version(private val version: String) : Comparable<Version> {

    private val parts: List<Int> = version.trim().split(".").map { it.toInt() }

    override fun compareTo(other: Version): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val compared = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
            if (compared != 0) return compared
        }
        return 0
    }

    override fun toString(): String = version
}
