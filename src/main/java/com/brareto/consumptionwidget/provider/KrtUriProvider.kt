/*
 * Turns a caller's package name into a deep-link Uri for one of four apps, each identified by a
 * fixed package constant paired with its own custom scheme. Every builder repeats the same when
 * over the four packages and differs only in the path it appends. A null or unrecognised package
 * name yields null, so callers must handle a missing Uri rather than expect a fallback link.
 */
package com.brareto.consumptionwidget.provider

import android.net.Uri

object KrtUriProvider {
    /**
     * Each scheme constant is used only with the package constant declared right after it, so
     * adding a provider means adding a pair and a branch in every builder below.
     */
    private const val KRT_EKT_PROVIDER_SCHEME = "ekt-krt"
    private const val KRT_EKT_PROVIDER_PACKAGE = "ekt.moveus.applikate"
    private const val KRT_RACCTEL_PROVIDER_SCHEME = "racctel-krt"
    private const val KRT_RACCTEL_PROVIDER_PACKAGE = "com.racctelplus.app"

    private const val KRT_MELROTRA_PROVIDER_SCHEME = "melrotra-krt"
    private const val KRT_MELROTRA_PROVIDER_PACKAGE = "com.melrotra.apps.cliente.autenticacion"

    private const val KRT_VIRGIN_PROVIDER_SCHEME = "virgin-krt"
    private const val KRT_VIRGIN_PROVIDER_PACKAGE = "es.virgintelco.myapp"

    @JvmStatic
    fun getProviderLoginUri(packageName: String?): Uri? {
        // For any non-null name the let block returns from the whole function, so the trailing
        // elvis only runs when packageName itself is null.
        packageName?.let {
            return when (it) {
                KRT_EKT_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://login", KRT_EKT_PROVIDER_SCHEME))
                KRT_RACCTEL_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://login", KRT_RACCTEL_PROVIDER_SCHEME))
                KRT_MELROTRA_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://login", KRT_MELROTRA_PROVIDER_SCHEME))
                KRT_VIRGIN_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://login", KRT_VIRGIN_PROVIDER_SCHEME))
                else -> null
            }
        } ?: return null
    }

    @JvmStatic
    fun getProviderClickUri(packageName: String?, crm: String?, id: Int?): Uri? {
        packageName?.let {
            return when (it) {
                KRT_EKT_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget/%s/%s", KRT_EKT_PROVIDER_SCHEME, crm, id))
                KRT_RACCTEL_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget/%s/%s", KRT_RACCTEL_PROVIDER_SCHEME, crm, id))
                KRT_MELROTRA_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget/%s/%s", KRT_MELROTRA_PROVIDER_SCHEME, crm, id))
                KRT_VIRGIN_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget/%s/%s", KRT_VIRGIN_PROVIDER_SCHEME, crm, id))
                else -> null
            }
        } ?: return null
    }

    @JvmStatic
    fun getProviderSeeMoreClickUri(packageName: String?, id: Int?): Uri? {
        packageName?.let {
            return when (it) {
                KRT_EKT_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget/%s/seemore", KRT_EKT_PROVIDER_SCHEME, id))
                KRT_RACCTEL_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget/%s/seemore", KRT_RACCTEL_PROVIDER_SCHEME, id))
                KRT_MELROTRA_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget/%s/seemore", KRT_MELROTRA_PROVIDER_SCHEME, id))
                KRT_VIRGIN_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget/%s/seemore", KRT_VIRGIN_PROVIDER_SCHEME, id))
                else -> null
            }
        } ?: return null
    }

    @JvmStatic
    fun getProviderMoreMegasClickUri(packageName: String?, id: Int?): Uri? {
        packageName?.let {
            return when (it) {
                KRT_EKT_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget/%s/gigas", KRT_EKT_PROVIDER_SCHEME, id))
                KRT_RACCTEL_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget/%s/gigas", KRT_RACCTEL_PROVIDER_SCHEME, id))
                KRT_MELROTRA_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget/%s/gigas", KRT_MELROTRA_PROVIDER_SCHEME, id))
                KRT_VIRGIN_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget/%s/gigas", KRT_VIRGIN_PROVIDER_SCHEME, id))
                else -> null
            }
        } ?: return null
    }

    @JvmStatic
    fun getHomeClickUri(packageName: String?): Uri? {
        packageName?.let {
            return when (it) {
                KRT_EKT_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget", KRT_EKT_PROVIDER_SCHEME))
                KRT_RACCTEL_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget", KRT_RACCTEL_PROVIDER_SCHEME))
                KRT_MELROTRA_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget", KRT_MELROTRA_PROVIDER_SCHEME))
                KRT_VIRGIN_PROVIDER_PACKAGE -> Uri.parse(String.format("%s://widget", KRT_VIRGIN_PROVIDER_SCHEME))
                else -> null
            }
        } ?: return null
    }
}
