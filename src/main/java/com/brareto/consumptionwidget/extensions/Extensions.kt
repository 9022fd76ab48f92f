/*
 * Shared helpers for merging, reducing and reversing collections, resource colour and dp-to-pixel
 * conversion, typed SharedPreferences access keyed by SharedPrefConstants, Joda date parsing, and
 * Gson JSON round trips.
 */
package com.brareto.consumptionwidget.extensions

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.util.Log
import android.util.TypedValue

import com.brareto.consumptionwidget.constants.SharedPrefConstants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.joda.time.DateTime

/**
 * Keeps every element of this list, including its own duplicates, then appends each element of
 * other that has no match in the growing list. For example, [1,2] merged with [2,3,3] gives
 * [1,2,3]. Each element is checked against the whole list, so the cost is O(n·m).
 */
fun <T> Iterable<T>.mergeBy(other: Iterable<T>, equals: (T, T) -> Boolean): List<T> {
    val list = this.toMutableList()
    other.forEach {
        if (list.firstOrNull { innerIt -> equals(it, innerIt) } == null) {
            list.add(it)
        }
    }
    return list
}



fun <S, T : S> List<T>.safeReduce(operation: (acc: S, T) -> S): S? {
    // An empty list yields null instead of throwing
    var shouldThrow = true
    return try {
        reduce(operation)
    } catch (t: UnsupportedOperationException) {
        // Only the exact empty-collection message turns the error into null. Any other
        // UnsupportedOperationException, or one without a message, is rethrown.
        t.message?.let { message ->
            if (message.contains("Empty collection can't be reduced")) {
                shouldThrow = false
            }
        }
        if (shouldThrow)
            throw t

        null
    }
}

fun <T> Iterable<T>.maybeReverse(reverse: Boolean): List<T> {
    // Collections with zero or one element are returned as a copy without reversing.
    if (this is Collection && this.size <= 1) {
        return this.toList()
    }

    return if (reverse) {
        return this.toMutableList().apply { this.reverse() }
    } else {
        this.toList()
    }
}

/**
 * Returns null when resId is null. On API 23 and later it uses the theme-less overload.
 */
fun Context.getColorCompat(resId: Int?) = resId?.let {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        resources.getColor(it, null)
    } else {
        @Suppress("DEPRECATION")
        resources.getColor(it)
    }
}

fun Context.getLocalAppVersion(): String? {
    return try {
        val info = packageManager.getPackageInfo(packageName, 0)
        info.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        null
    }
}

/**
 * Uses system display metrics rather than a context and truncates the result. For example, 3dp at
 * density 2.75 gives 8.25, which becomes 8.
 */
fun Int.dpToPx(): Int {
    val metrics = Resources.getSystem().displayMetrics
    return (this * metrics.density).toInt()
}

fun Float.convertDpToPx(context: Context): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        context.resources.displayMetrics
    )
}

/**
 * The default is chosen in order: the constant's own default first, then the argument, then the
 * empty string.
 */
fun SharedPreferences.getConstant(constant: SharedPrefConstants, default: String? = null): String? =
    getString(constant.key, constant.default as String? ?: default ?: "")

fun SharedPreferences.getConstantBoolean(constant: SharedPrefConstants, default: Boolean? = null): Boolean? =
    if (contains(constant.key)) {
        getBoolean(constant.key, constant.default as Boolean? ?: default ?: false)
    } else {
        null
    }

/**
 * commit writes synchronously and returns whether it succeeded. Passing null removes the key.
 */
fun SharedPreferences.setConstant(constant: SharedPrefConstants, value: String?): Boolean =
    edit().putString(constant.key, value).commit()

fun SharedPreferences.setConstant(constant: SharedPrefConstants, value: Boolean): Boolean =
    edit().putBoolean(constant.key, value).commit()

/**
 * Parses an ISO-8601 string with Joda. Any parse failure is logged and turned into null.
 */
fun String.serverTimeToCalendar(): DateTime? {
    return try {
        DateTime.parse(this)
    } catch (e: Exception) {
        Log.w("serverTimeToCalendar", e)
        null
    }
}

fun Any?.toJson(): String = Gson().toJson(this)

/**
 * Reified T lets the anonymous TypeToken keep generic arguments, so types such as List<X>
 * deserialize with the correct element type. Malformed JSON is not caught here.
 */
inline fun <reified T> String.fromJson(): T? = Gson().fromJson<T>(this, object : TypeToken<T>() {}.type)
