/*
 * Persists the app's product data and widget id lists in the default SharedPreferences, converting
 * values to and from JSON with Gson. The product catalogue is kept as a string set of product JSON
 * under one key. Each widget's product is a JSON string stored under the widget id's decimal text.
 * Big and small widget ids are kept as JSON arrays of (id, timestamp) pairs under "widgetIds" and
 * "widgetIdsSmall". The bulk widget-product readers walk those id lists, so a product saved under
 * an id shows up there only once that id is in the matching list.
 */
package com.brareto.consumptionwidget.persistence

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import com.google.gson.Gson
import com.brareto.consumptionwidget.constants.SharedPrefConstants
import com.brareto.consumptionwidget.extensions.fromJson
import com.brareto.consumptionwidget.extensions.getConstant
import com.brareto.consumptionwidget.extensions.getConstantBoolean
import com.brareto.consumptionwidget.extensions.mergeBy
import com.brareto.consumptionwidget.extensions.setConstant
import com.brareto.consumptionwidget.extensions.toJson
import com.brareto.consumptionwidget.models.Product

object SharedPrefManager {

    /**
     * Stores the given strings as they are, so each must already be product JSON for
     * getSharedProductsKey to parse it; commit writes synchronously before returning.
     */
    fun setSharedProductsKey(context: Context, products: Set<String>) {
        Log.d("SharedPrefManager", "setSharedProductsKey(${products.size}): $products")
        PreferenceManager
            .getDefaultSharedPreferences(context)
            .edit()
            .putStringSet(SharedPrefConstants.SHARED_PRODUCTS_KEY.key, products)
            .commit()
    }

    /**
     * Each product is serialised separately and collected into a HashSet, so products with
     * identical JSON collapse into one entry and the stored order is not kept; for example, three
     * products of which two are equal are stored as two strings.
     */
    fun setSharedProductsKey(context: Context, products: List<Product>) {
        Log.d("SharedPrefManager", "setSharedProductsKey(${products.size}): $products")
        PreferenceManager
            .getDefaultSharedPreferences(context)
            .edit()
            .putStringSet(
                SharedPrefConstants.SHARED_PRODUCTS_KEY.key,
                products.map { Gson().toJson(it) }.toHashSet()
            )
            .commit()
    }

    /**
     * When the key was never written or was deleted, the constant's default set is used; if that
     * default is null, the result is an empty list.
     */
    fun getSharedProductsKey(context: Context): List<Product> {
        // asking preferences manager for the list of product raw jsons (it might apply a default value
        // if none has set it before)
        // and then mapping each raw json into a Product value
        val sharedList = try {
            PreferenceManager
                .getDefaultSharedPreferences(context)
                .getStringSet(
                    SharedPrefConstants.SHARED_PRODUCTS_KEY.key,
                    SharedPrefConstants.SHARED_PRODUCTS_KEY.default as Set<String>?
                )?.map {
                Gson().fromJson(it, Product::class.java)
            } ?: emptyList()
        } catch (e: Exception) {
            Log.d("SharedPrefManager", "getSharedProductsKey exception: $e")
            emptyList<Product>()
        }
        Log.d("SharedPrefManager", "getSharedProductsKey(${sharedList.size}): $sharedList")

        return sharedList
    }

    /**
     * Returns products in the order of the stored small widget ids.
     */
    fun getWidgetAssociatedProductsSmall(context: Context): List<Product> {
        // reading the product raw json stored under each small widget id
        // and then mapping each raw json into a Product value
        val sharedList = try {
            getWidgetIdsSmall(context)
                .map { it.toString() }
                .map {
                    // Each widget id's decimal text is itself the preference key, so id 42 reads
                    // the string under "42".
                    PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(it, null)
                }.mapNotNull {
                    Gson().fromJson(it, Product::class.java)
                }
        } catch (e: Exception) {
            Log.d("SharedPrefManager", "getWidgetAssociatedProductsSmall exception: $e")
            emptyList<Product>()
        }
        Log.d("SharedPrefManager", "getWidgetAssociatedProductsSmall(${sharedList.size}): $sharedList")

        return sharedList
    }

    /**
     * Same lookup as the small variant, but driven by the big widget id list.
     */
    fun getWidgetAssociatedProductsBig(context: Context): List<Product> {
        // reading the product raw json stored under each big widget id
        // and then mapping each raw json into a Product value
        val sharedList = try {
            getWidgetIdsBig(context)
                .map { it.toString() }
                .map {
                    PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(it, null)
                }.mapNotNull {
                    Gson().fromJson(it, Product::class.java)
                }
        } catch (e: Exception) {
            Log.d("SharedPrefManager", "getWidgetAssociatedProductsBig exception: $e")
            emptyList<Product>()
        }
        Log.d("SharedPrefManager", "getWidgetAssociatedProductsBig(${sharedList.size}): $sharedList")

        return sharedList
    }

    /**
     * A missing key yields null through Gson, and malformed JSON yields null through the catch, so
     * callers cannot tell the two apart.
     */
    fun getWidgetAssociatedProduct(context: Context, widgetId: Int): Product? {
        // reading the product raw json stored under the widget id
        // and then mapping it into a Product value
        val sharedProduct = try {
            Gson().fromJson(
                PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(widgetId.toString(), null), Product::class.java
            )
        } catch (e: Exception) {
            Log.d("SharedPrefManager", "getWidgetAssociatedProduct exception: $e")
            null
        }
        Log.d("SharedPrefManager", "getWidgetAssociatedProduct: $sharedProduct")

        return sharedProduct
    }

    /**
     * Takes the preference key directly, so the caller must pass the id's decimal text for it to
     * match what the Int overload reads.
     */
    fun getWidgetAssociatedProduct(context: Context, widgetId: String): Product? {
        // reading the product raw json stored under the widget id
        // and then mapping it into a Product value
        val sharedProduct = try {
            Gson().fromJson(
                PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(widgetId, null), Product::class.java
            )
        } catch (e: Exception) {
            Log.d("SharedPrefManager", "getWidgetAssociatedProduct exception: $e")
            null
        }
        Log.d("SharedPrefManager", "getWidgetAssociatedProduct: $sharedProduct")

        return sharedProduct
    }

    /**
     * After removal, getSharedProductsKey falls back to the constant's default value.
     */
    fun deleteSharedProductsKey(context: Context) {
        PreferenceManager
            .getDefaultSharedPreferences(context)
            .edit()
            .remove(SharedPrefConstants.SHARED_PRODUCTS_KEY.key)
            .commit()
    }

    // handle widgetIds
    fun getWidgetIdsBig(context: Context): List<Int> {
        // Timestamps are dropped; only the widget ids are returned, in stored order.
        val raw = getWidgetIdsBigRaw(context)
        Log.d("SharedPrefManager", "getWidgetIdsBig: $raw")
        return raw.map { it.first }
    }

    /**
     * The "[]" default covers a key that was never written, and the elvis covers a stored null;
     * orEmpty covers JSON that parses to null.
     */
    private fun getWidgetIdsBigRaw(context: Context): List<Pair<Int, Long?>> {
        // reading the stored widget ids json (an empty list if none has been saved yet)
        // and then mapping it into (widgetId, timestamp) pairs
        return (PreferenceManager
            .getDefaultSharedPreferences(context)
            .getString("widgetIds", "[]") ?: "[]").fromJson<List<Pair<Int, Long?>>>().orEmpty()
            .also {
                Log.d("SharedPrefManager", "getWidgetIdsBigRaw: $it")
            }
    }

    fun setWidgetIdsBig(context: Context, appWidgetIds: IntArray) {
        Log.d("SharedPrefManager", "setWidgetIdsBig | given: ${appWidgetIds.toList()}")
        // Every given id is paired with the current time. The filter window is 1000 × 60 × 60 × 24
        // = 86,400,000 ms, one day, which fits in an Int.
        val newIds = appWidgetIds.map { it to System.currentTimeMillis() }
            .filter { it.second > System.currentTimeMillis() - (1000 * 60 * 60 * 24)}
            .toMutableList()

        // Stored and new pairs are combined through mergeBy, with two entries matched when their
        // widget ids are equal.
        val updatedList =
            getWidgetIdsBigRaw(context).mergeBy(newIds) { first, second -> first.first == second.first }

        Log.d("SharedPrefManager", "setWidgetIdsBig | saving now: $updatedList")
        // The whole merged list replaces the previous JSON under "widgetIds".
        PreferenceManager
            .getDefaultSharedPreferences(context)
            .edit()
            .putString("widgetIds", updatedList.toJson())
            .commit()
    }

    fun getWidgetIdsSmall(context: Context): List<Int> {
        // Like getWidgetIdsBig, only the ids are returned and the timestamps are discarded.
        val raw = getWidgetIdsSmallRaw(context).also {
            Log.d("SharedPrefManager", "getWidgetIdsSmall: $it")
        }
        return raw.map { it.first }
    }

    /**
     * Reads the same pair format as the big list, but from a separate key, so the two widget sizes
     * never share ids in storage.
     */
    private fun getWidgetIdsSmallRaw(context: Context): List<Pair<Int, Long?>> {
        // reading the stored small widget ids json (an empty list if none has been saved yet)
        // and then mapping it into (widgetId, timestamp) pairs
        return (PreferenceManager
            .getDefaultSharedPreferences(context)
            .getString("widgetIdsSmall", "[]") ?: "[]").fromJson<List<Pair<Int, Long?>>>().orEmpty().also {
                Log.d("SharedPrefManager", "getWidgetIdsSmallRaw: $it")
            }
    }

    fun setWidgetIdsSmall(context: Context, appWidgetIds: IntArray) {
        Log.d("SharedPrefManager", "setWidgetIdsSmall | given: ${appWidgetIds.toList()}")
        // The list handed to mergeBy holds the newly stamped pairs followed by every stored pair.
        val newIds = appWidgetIds.map { it to System.currentTimeMillis() }
            .filter { it.second > System.currentTimeMillis() - (1000 * 60 * 60 * 24)}
            .toMutableList<Pair<Int, Long?>>().apply {
                addAll(getWidgetIdsSmallRaw(context))
            }

        // The stored pairs are read a second time here and merged with that list, matching on
        // widget id.
        val updatedList =
            getWidgetIdsSmallRaw(context).mergeBy(newIds) { first, second -> first.first == second.first }

        Log.d("SharedPrefManager", "setWidgetIdsSmall | saving now: $updatedList")
        PreferenceManager
            .getDefaultSharedPreferences(context)
            .edit()
            .putString("widgetIdsSmall", updatedList.toJson())
            .commit()
    }

    /********************************************************/
    /***** general getters/setters for specific values ******/
    /********************************************************/

    fun setConstant(context: Context, constant: SharedPrefConstants, value: Boolean) =
        PreferenceManager.getDefaultSharedPreferences(context).setConstant(constant, value)

    /**
     * Like the Boolean overload, this delegates to the setConstant extension on the default
     * preferences, which decides how the value is written.
     */
    fun setConstant(context: Context, constant: SharedPrefConstants, value: String?) =
        PreferenceManager.getDefaultSharedPreferences(context).setConstant(constant, value)

    /**
     * The return type is whatever the getConstant extension returns.
     */
    fun getConstant(context: Context, constant: SharedPrefConstants) =
        PreferenceManager.getDefaultSharedPreferences(context).getConstant(constant)

    /**
     * Reads the constant through the Boolean-specific extension.
     */
    fun getConstantBoolean(context: Context, constant: SharedPrefConstants) =
        PreferenceManager.getDefaultSharedPreferences(context).getConstantBoolean(constant)

    /**
     * Removes the constant's key synchronously and returns commit's result, true when the write
     * succeeded.
     */
    fun deleteConstant(context: Context, constant: SharedPrefConstants) =
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(constant.key).commit()
}
