/*
 * Defines each supported brand's widget look: the host app package name, an optional title text
 * and icon, regular and bold font names, five layout resource ids, a progress colour, an optional
 * background drawable and a butterfly flag. Callers resolve a brand from the package name with
 * fromPackageName and then read these fields to build the widget. Several entries share the same
 * layout and drawable resources, so a change to one of those files affects more than one brand.
 */
package com.brareto.consumptionwidget.constants

import com.brareto.consumptionwidget.consumptionwidget.R

/**
 * Layout ids are grouped by size (big or small) and mode (limitless, double, simple); double mode
 * has only a big variant, so no small double layout exists for any brand. title and titleIconResId
 * are nullable, and the first two entries leave title null and show only the icon.
 */
enum class BrandConstants(
    val packageName: String,
    val title: String?,
    val titleIconResId: Int?,
    val regularTypeFace: String,
    val boldTypeFace: String,
    val bigLimitlessLayoutId: Int,
    val smallLimitlessLayoutId: Int,
    val bigDoubleLayoutId: Int,
    val bigSimpleLayoutId: Int,
    val smallSimpleLayoutId: Int,
    val colorSaturatedResId: Int,
    val backgroundResource: Int?,
    val hasButterfly: Boolean
) {
    VIRGIN(
        packageName = "es.virgintelco.myapp",
        title = null,
        titleIconResId = R.drawable.icon_virgintelco,
        regularTypeFace = "lato_regular",
        boldTypeFace = "montserrat_bold",
        bigLimitlessLayoutId = R.layout.layout_data_virgin_limitless,
        smallLimitlessLayoutId = R.layout.layout_data_virgin_limitless_small,
        bigDoubleLayoutId = R.layout.layout_data_virgin_double,
        bigSimpleLayoutId = R.layout.layout_data_virgin_simple,
        smallSimpleLayoutId = R.layout.layout_data_virgin_simple_small,
        colorSaturatedResId = R.color.progress_virgin_red,
        backgroundResource = R.drawable.background_red_bottom_corners,
        hasButterfly = false
    ),
    RACCTEL(
        packageName = "com.racctelplus.app",
        title = null,
        titleIconResId = R.drawable.icon_racctelplus,
        regularTypeFace = "roboto_regular",
        boldTypeFace = "robotocondensed_bold",
        bigLimitlessLayoutId = R.layout.layout_data_ekt_limitless,
        smallLimitlessLayoutId = R.layout.layout_data_ekt_limitless_small,
        bigDoubleLayoutId = R.layout.layout_data_ekt_double,
        bigSimpleLayoutId = R.layout.layout_data_ekt_simple,
        smallSimpleLayoutId = R.layout.layout_data_ekt_simple_small,
        colorSaturatedResId = R.color.progress_orange,
        backgroundResource = R.drawable.background_orange_bottom_corners,
        hasButterfly = false
    ),
    EUSKALTEL(
        packageName = "ekt.moveus.applikate",
        title = "Brand One App",
        titleIconResId = R.drawable.icon_ekt,
        regularTypeFace = "lato_regular",
        boldTypeFace = "avantgarde_bold",
        bigLimitlessLayoutId = R.layout.layout_data_ekt_limitless,
        smallLimitlessLayoutId = R.layout.layout_data_ekt_limitless_small,
        bigDoubleLayoutId = R.layout.layout_data_ekt_double,
        bigSimpleLayoutId = R.layout.layout_data_ekt_simple,
        smallSimpleLayoutId = R.layout.layout_data_ekt_simple_small,
        colorSaturatedResId = R.color.progress_orange,
        backgroundResource = R.drawable.background_orange_bottom_corners,
        hasButterfly = true
    ),
    /**
     * Mixes layout sets: its limitless layouts are those of the first entry, while its double and
     * simple layouts are those of the second and third entries. It pairs its own blue progress
     * colour with the orange background drawable.
     */
    MELROTRA(
        packageName = "com.melrotra.apps.cliente.autenticacion",
        title = "Brand Two App",
        titleIconResId = R.drawable.icon_melrotra,
        regularTypeFace = "lato_regular",
        boldTypeFace = "rgerstner_bold",
        bigLimitlessLayoutId = R.layout.layout_data_virgin_limitless,
        smallLimitlessLayoutId = R.layout.layout_data_virgin_limitless_small,
        bigDoubleLayoutId = R.layout.layout_data_ekt_double,
        bigSimpleLayoutId = R.layout.layout_data_ekt_simple,
        smallSimpleLayoutId = R.layout.layout_data_ekt_simple_small,
        colorSaturatedResId = R.color.progress_blue,
        backgroundResource = R.drawable.background_orange_bottom_corners,
        hasButterfly = true
    );

    companion object {
        /**
         * Linear search over values() with exact, case-sensitive matching. When nothing matches,
         * the !! throws a NullPointerException, so callers must pass the package name of one of
         * the entries.
         */
        fun fromPackageName(packageName: String): BrandConstants {
            return values().find { it.packageName == packageName }!!
        }
    }
}
