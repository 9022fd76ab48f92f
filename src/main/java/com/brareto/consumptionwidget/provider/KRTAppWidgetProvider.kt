/*
 * Renders the large home-screen widget and refreshes the data it shows. onUpdate saves the ids the
 * system hands over and schedules background work. updateAppWidget then picks one screen: a
 * blocked-version prompt, a login prompt, a product-selection prompt or a filled consumption view,
 * and hands it to AppWidgetManager. The filled view comes from populateWithProduct, which draws
 * most of its text as bitmaps through TextViewBitmap builders; the width of those bitmaps comes
 * from calculateWidth and their style from the extension functions at the end. reloadData fetches
 * fresh copies, through KrtDataManager, of the stored products tied to big widgets and writes the
 * merged list back to SharedPrefManager.
 */
package com.brareto.consumptionwidget.provider

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.DrawableRes
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brareto.consumptionwidget.api.KrtDataManager
import com.brareto.consumptionwidget.constants.BrandConstants
import com.brareto.consumptionwidget.constants.SharedPrefConstants.DAYS_LEFT
import com.brareto.consumptionwidget.constants.SharedPrefConstants.DAYS_LEFT_SINGULAR
import com.brareto.consumptionwidget.constants.SharedPrefConstants.FONT_PATH
import com.brareto.consumptionwidget.constants.SharedPrefConstants.INVERTED_PROGRESS_BARS
import com.brareto.consumptionwidget.constants.SharedPrefConstants.KRT_AUTH_DATA_TOKEN
import com.brareto.consumptionwidget.constants.SharedPrefConstants.KRT_AUTH_ERROR_403
import com.brareto.consumptionwidget.constants.SharedPrefConstants.MAX_VERSION_OR_BLOCK
import com.brareto.consumptionwidget.constants.SharedPrefConstants.MORE_MEGAS
import com.brareto.consumptionwidget.constants.SharedPrefConstants.NO_PRODUCT_SELECTED
import com.brareto.consumptionwidget.constants.SharedPrefConstants.OF_ILIM
import com.brareto.consumptionwidget.constants.SharedPrefConstants.OF_VARIABLE
import com.brareto.consumptionwidget.constants.SharedPrefConstants.SESSION_BUTTON
import com.brareto.consumptionwidget.constants.SharedPrefConstants.SESSION_MUST_BE_STARTED
import com.brareto.consumptionwidget.constants.SharedPrefConstants.UPDATE_BUTTON
import com.brareto.consumptionwidget.constants.SharedPrefConstants.UPDATE_TEXT
import com.brareto.consumptionwidget.constants.SharedPrefConstants.WARNING_GB
import com.brareto.consumptionwidget.constants.SharedPrefConstants.WARNING_GB_BOLD
import com.brareto.consumptionwidget.consumptionwidget.R
import com.brareto.consumptionwidget.extensions.dpToPx
import com.brareto.consumptionwidget.extensions.getColorCompat
import com.brareto.consumptionwidget.extensions.getConstant
import com.brareto.consumptionwidget.extensions.getConstantBoolean
import com.brareto.consumptionwidget.extensions.mergeBy
import com.brareto.consumptionwidget.extensions.toJson
import com.brareto.consumptionwidget.krtutils.KrtTypeFaceUtils
import com.brareto.consumptionwidget.models.Product
import com.brareto.consumptionwidget.persistence.SharedPrefManager
import com.brareto.consumptionwidget.utils.DataSizeConverter
import com.brareto.consumptionwidget.workaround.TextViewBitmap
import java.util.Date
import java.util.Locale
import kotlin.math.floor

/**
 * Implementation of App Widget functionality.
 */
class KRTAppWidgetProvider : BaseWidgetProvider() {
    /**
     * Saves the incoming ids as the big-widget id set before anything else, so that store happens
     * even if scheduling fails. This override draws no views itself.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Log.d("inlacou-big", "onUpdate | appWidgetIds: ${appWidgetIds.toList()}")
        SharedPrefManager.setWidgetIdsBig(context, appWidgetIds)
        // A failure while scheduling work is sent to Crashlytics and printed rather than thrown.
        // onUpdate therefore still returns normally and still sets the thread policy.
        try {
            scheduleWorkManager()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

        // Lifts StrictMode checks for the rest of the work on this thread, so disk or network
        // access after this point raises no StrictMode violation. It is set after scheduling, so
        // it has no effect on the scheduling call above.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
    }

    companion object {

        /**
         * Builds a broadcast back to this provider that carries the click action and the widget
         * id. The chosen click action arrives back at this provider with the widget id in
         * EXTRA_APPWIDGET_ID.
         */
        private fun generateClickPendingIntent(context: Context, appWidgetId: Int, action: String): PendingIntent {
            val intent = Intent(context, KRTAppWidgetProvider::class.java)
            intent.action = action
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // PendingIntent matching compares action and data but not extras, and every intent
            // here uses request code 0. Putting the intent's own URI, which includes the action
            // and the id extra, into data makes each (action, widget id) pair distinct. Without
            // it, FLAG_UPDATE_CURRENT would let different widgets and buttons share one
            // PendingIntent, and the last extras written would win.
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
            // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_MUTABLE is
            // added there. Earlier versions get only FLAG_UPDATE_CURRENT.
            return PendingIntent.getBroadcast(context, 0, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                })
        }

        /**
         * Returns the pixels left for the alias, number and warning texts. It takes the widget's
         * width from getWidgetsWidth and subtracts the circle block, the optional black button and
         * 30dp of padding. Example: two circles plus the button reserve 135 + 52 + 30 = 217dp, so
         * a 300dp-wide widget leaves 83dp, converted to px. The result is not clamped, so a widget
         * narrower than the reserved space gives zero or a negative width.
         */
        private fun calculateWidth(widgetId: Int, context: Context, showMoreMegasButton: Boolean, twoCircles: Boolean): Int {
            val doubleCircle = 135.dpToPx()
            val simple = 113.dpToPx()
            val blackButton = 52.dpToPx()
            val additionalPadding = 30.dpToPx()

            // Width left for the texts once the circles, the optional black button and the padding are taken
            val totalWidth = getWidgetsWidth(context, widgetId)
            // The combined case comes first so both widths are added when both flags are set.
            // Reordering the branches would drop one of them.
            val requestedWidth = when {
                showMoreMegasButton && twoCircles -> {
                    Log.d("calculateWidth $widgetId", "double+blackButton")
                    doubleCircle + blackButton
                }
                showMoreMegasButton -> {
                    Log.d("calculateWidth $widgetId", "simple+blackButton")
                    simple + blackButton
                }
                twoCircles -> {
                    Log.d("calculateWidth $widgetId", "double")
                    doubleCircle
                }
                else -> {
                    Log.d("calculateWidth $widgetId", "simple")
                    simple
                }
            }.plus(additionalPadding)
            val finalTotal = (totalWidth - requestedWidth)
            Log.d("calculateWidth $widgetId", "$finalTotal")
            return finalTotal
        }

        /**
         * Picks the screen for one widget and pushes it. A blocked widget wins over everything.
         * Without a stored token the login UI is shown. With a token and a valid id, the widget's
         * associated product is looked up by id in the stored product list. A matching crm gives
         * the filled view. An empty list, no association or a crm mismatch gives the "no product
         * selected" relog layout. A stored 403 flag then replaces whatever the unblocked branches
         * built with the login UI.
         */
        @JvmStatic
        fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
            Log.d("UPDATEINLACOU", "updateAppWidget | appWidgetId: $appWidgetId")
            // The empty layout, whose tap sends CLICK_LOGIN, is kept when a token exists but the
            // id is invalid, or when the associated id is missing from the stored list.
            var views = loadEmptyUi(context, appWidgetId)
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

            // Checked first, so a blocked widget skips every token and product lookup.
            if (blockWidget(context, defaultSharedPreferences)) {
                views = loadBlockedUi(context, defaultSharedPreferences)
            } else {
                val token = SharedPrefManager.getConstant(context, KRT_AUTH_DATA_TOKEN)
                if (!token.isNullOrEmpty()) {
                    // INVALID_APPWIDGET_ID skips the product lookup and the click wiring below,
                    // leaving the empty layout with its login tap.
                    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        val dataList: List<Product> = SharedPrefManager.getSharedProductsKey(context)
                        val selected = SharedPrefManager.getWidgetAssociatedProduct(context, appWidgetId)

                        if (selected != null) {
                            if (dataList.isNotEmpty()) {

                                Log.d("ALL_NULL", "Hay ids guardadas anteriormente")
                                // The lookup matches on id alone. The crm is compared separately
                                // below, so the same id under a different crm is not shown.
                                val product = dataList.find { it.id == selected.id }
                                if (product != null) {
                                    // A product whose id matches but whose crm differs is treated
                                    // like a missing selection and gets the relog prompt.
                                    if (product.crm != selected.crm) {
                                        //Ask the user to choose a product, as we have a token in place (so we should have the list to load ), but we don't have the product to show
                                        views = RemoteViews(context.packageName, R.layout.widget_relog)
                                        views.setTextViewText(R.id.relog_text, defaultSharedPreferences.getConstant(NO_PRODUCT_SELECTED))
                                    } else {
                                        views = populateWithProduct(context, appWidgetId, product)
                                    }
                                }
                            } else {
                                //Ask the user to choose a product, as we have a token in place (so we should have the list to load ), but we don't have the product to show
                                Log.d("ALL_NULL", "Si no hay ids guardadas anteriormente -> ask user to choose product")
                                views = RemoteViews(context.packageName, R.layout.widget_relog)
                                views.setTextViewText(R.id.relog_text, defaultSharedPreferences.getConstant(NO_PRODUCT_SELECTED))
                            }
                        } else {
                            Log.d("NO PRODUCT", "Authenticated but product is null")
                            views = RemoteViews(context.packageName, R.layout.widget_relog)
                            views.setTextViewText(R.id.relog_text, defaultSharedPreferences.getConstant(NO_PRODUCT_SELECTED))
                        }

                        // These intents go onto whichever layout was chosen above, including the
                        // filled one, which also got its own listeners inside populateWithProduct.
                        views.setOnClickPendingIntent(R.id.row, generateClickPendingIntent(context, appWidgetId, CLICK_ACTION))
                        views.setOnClickPendingIntent(R.id.launch_configure, generateConfigurePendingIntent(context, appWidgetId, AppWidgetManager.EXTRA_APPWIDGET_ID))
                    }
                } else {
                    views = loadErrorUi(context, defaultSharedPreferences, appWidgetId)
                }
                // Runs after the token branch, whatever its outcome, so a stored 403 overrides
                // even a filled consumption view. The comparison with true makes a missing flag
                // (null) count as false.
                if (SharedPrefManager.getConstantBoolean(context, KRT_AUTH_ERROR_403) == true) {
                    views = loadErrorUi(context, defaultSharedPreferences, appWidgetId)
                }
            }
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        /**
         * Shows the blocked or the login UI once the user has logged out.
         */
        @JvmStatic
        fun updateAppWidgetLogout(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
            val views = loadEmptyUi(context, appWidgetId)
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

            // The blocked prompt takes precedence. Otherwise the result is the login UI from
            // loadErrorUi, since both inner branches produce it.
            val finalViews = if (blockWidget(context, defaultSharedPreferences)) {
                loadBlockedUi(context, defaultSharedPreferences)
            } else {
                loadErrorUi(context, defaultSharedPreferences, appWidgetId).let {
                    if (SharedPrefManager.getConstantBoolean(context, KRT_AUTH_ERROR_403) == true) {
                        loadErrorUi(context, defaultSharedPreferences, appWidgetId)
                    } else
                        it
                }
            }

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, finalViews)
            appWidgetManager.updateAppWidget(appWidgetId, finalViews)
        }

        /**
         * Builds the filled view for one product. The layout comes from the brand for this
         * package: limitless is checked first, then twoCircles, otherwise the simple layout. A
         * product with both flags therefore gets the limitless layout. After the layout, the
         * method fills the title, the figures and progress bars, the optional black button, the
         * alias and number, then the warning or days-left text. Last it attaches the click
         * intents.
         */
        private fun populateWithProduct(context: Context, widgetId: Int, product: Product): RemoteViews {
            Log.d("populateWithProduct", "widgetId: $widgetId | product: ${product.toJson()}")
            Log.d("populateWithProduct", "widgetId: $widgetId | product: ${product.toVirtualJson()}")
            val views = if (product.limitless)
                RemoteViews(context.packageName, context.packageName.let { BrandConstants.fromPackageName(it).bigLimitlessLayoutId })
            else if (product.twoCircles)
                RemoteViews(context.packageName, context.packageName.let { BrandConstants.fromPackageName(it).bigDoubleLayoutId })
            else
                RemoteViews(context.packageName, context.packageName.let { BrandConstants.fromPackageName(it).bigSimpleLayoutId })

            // Both flags are forced off for limitless products, matching the layout choice above.
            // They decide the extra width calculateWidth reserves for the texts.
            val showBlackButton = !product.limitless && product.moreGigas
            val doubleCircle = product.twoCircles && !product.limitless
            Log.d("populateWithProduct", "Populate title")
            addTitleText(context.packageName.let { BrandConstants.fromPackageName(it).title ?: "" }, context, views, widgetId)

            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Falls back to the constant's own default when the preference is not stored. When
            // true, every bar below shows 100 minus the consumed percentage.
            val reverseValues = defaultSharedPreferences.getConstantBoolean(INVERTED_PROGRESS_BARS) ?: INVERTED_PROGRESS_BARS.default as Boolean
            Log.d("populateWithProduct", "Populate circles")

            // Same precedence as the layout choice: limitless shows only the month's total and the
            // unlimited text, with no progress bar set.
            when {
                product.limitless -> {
                    val total = product.currentMonthConsumption
                    addLimitlessTotal(total = DataSizeConverter.formatData(DataSizeConverter.Datatype.GB, total), context = context, views = views, widgetId = widgetId)
                    addOfLimitless(context, views, widgetId)
                }
                product.twoCircles -> {
                    val consumed = product.currentMonthConsumption
                    val consumedFromLastMonth = product.previousMonthConsumption
                    val limit = product.totalTarifaSinAcumuladoYBonos
                    val acumulado = product.previousMonthSize
                    addBigCircleConsumed(DataSizeConverter.formatData(DataSizeConverter.Datatype.GB, consumed), context, views, widgetId)
                    addOfLimit(DataSizeConverter.formatData(DataSizeConverter.Datatype.GB, limit), context, views, widgetId)
                    addSmallCircleText(DataSizeConverter.formatData(DataSizeConverter.Datatype.GB, acumulado), context, views, widgetId)
                    addSmallCircleGbText("GB", context, views, widgetId)
                    // Example: consumed 3 of a limit of 10 gives 30, or 70 when inverted. The bar
                    // is set to 0 instead when the limit is not positive.
                    var bigCirclePercentage = (consumed * 100 / limit).toInt()
                    if (reverseValues) bigCirclePercentage = 100 - bigCirclePercentage
                    views.setProgressBar(R.id.progress_bar_big, 100, if (limit > 0) bigCirclePercentage else 0, false)

                    // A null previous-month consumption counts as 0. Example: 1.5 of an acumulado
                    // of 4 gives 37.5, which toInt truncates to 37, or 63 when inverted. The bar
                    // gets 0 when acumulado is not positive.
                    var smallCirclePercentage = ((consumedFromLastMonth ?: 0.0) * 100 / acumulado).toInt()
                    if (reverseValues) smallCirclePercentage = 100 - smallCirclePercentage
                    views.setProgressBar(R.id.progress_bar_small, 100, if (acumulado > 0) smallCirclePercentage else 0, false)
                }
                else -> {
                    // The simple layout measures consumption against totalTarifaYBonos. The
                    // two-circle case uses totalTarifaSinAcumuladoYBonos for the big circle and
                    // previousMonthSize for the small one.
                    val totalLimit = product.totalTarifaYBonos
                    val totalConsumed = product.currentMonthConsumption
                    addBigCircleConsumed(DataSizeConverter.formatData(DataSizeConverter.Datatype.GB, totalConsumed), context, views, widgetId)
                    addOfLimit(DataSizeConverter.formatData(DataSizeConverter.Datatype.GB, totalLimit), context, views, widgetId)
                    var percentage = (totalConsumed * 100 / totalLimit).toInt()
                    if (reverseValues) percentage = 100 - percentage
                    views.setProgressBar(R.id.progress_bar_big, 100, if (totalLimit > 0) percentage else 0, false)
                }
            }

            Log.d("populateWithProduct", "Populate More megas black button")
            // Mirrors showBlackButton and is passed on as showMoreMegasButton, so the text widths
            // below shrink by the button's width when it is visible.
            var biggerButton: Boolean
            if (showBlackButton) {
                views.setTextViewText(R.id.more_data, SharedPrefManager.getConstant(context, MORE_MEGAS))
                views.setViewVisibility(R.id.layout_black, View.VISIBLE)
                views.setViewVisibility(R.id.more_data, View.VISIBLE)
                biggerButton = true
            } else {
                // Without the button, the circles block gets the grey bottom-right-corner
                // background and the black button views are removed from the layout with GONE.
                views.setInt(R.id.l_circles, "setBackgroundResource", R.drawable.background_grey_bottomright_corner)
                views.setViewVisibility(R.id.layout_black, View.GONE)
                views.setViewVisibility(R.id.more_data, View.GONE)
                biggerButton = false
            }
            Log.d("populateWithProduct", "Populate alias")
            // The alias and number are capped to the same width from calculateWidth, so both stay
            // clear of the circles and the button.
            addLineTextView(context, widgetId, views, context.getString(R.string.widget_line, product.alias), biggerButton, doubleCircle)

            Log.d("populateWithProduct", "Populate telephone number")
            addNumberTextView(context, widgetId, views, context.getString(R.string.widget_number, product.id.toString()), biggerButton, doubleCircle)

            Log.d("populateWithProduct", "Populate days_left/low_data_warning/low_data_warning_2")
            // A positive prorrateada shows the blue warning in remaining_month instead of the days
            // left. Otherwise the days left come from the first consumos entry's proximoReseteo.
            // If any link in that chain is null, remaining_month is left untouched.
            if (product.prorrateada > 0) {
                addBlueWarning(context, views, widgetId, biggerButton, doubleCircle)
            } else {
                product
                    .data
                    ?.consumos
                    ?.firstOrNull()
                    ?.proximoReseteo
                    ?.toLong()
                    ?.let { addDaysLeft(reset = it, context, views, widgetId, biggerButton, doubleCircle) }
            }

            Log.d("populateWithProduct", "Populated all")

            Log.d("populateWithProduct", "Set listeners")
            // Setup Listeners (intent to open).
            views.setOnClickPendingIntent(R.id.root, generateClickPendingIntent(context, widgetId, CLICK_ACTION))
            views.setOnClickPendingIntent(R.id.more_data, generateClickPendingIntent(context, widgetId, CLICK_ACTION_MORE_MEGAS))
            views.setOnClickPendingIntent(R.id.layout_black, generateClickPendingIntent(context, widgetId, CLICK_ACTION_MORE_MEGAS))
            views.setOnClickPendingIntent(R.id.see_more, generateClickPendingIntent(context, widgetId, CLICK_ACTION_SEE_MORE))
            Log.d("populateWithProduct", "Listeners set")

            return views
        }

        /**
         * Refreshes the stored products tied to big widgets. It reads the stored product list and
         * the associated products, stores the app config's minimum-version value, then fetches a
         * fresh copy of each associated product. The from argument only labels the getProduct
         * calls.
         */
        @JvmStatic
        fun reloadData(context: Context, from: String) {
            val manager = KrtDataManager(context)

            val products: List<Product> = SharedPrefManager.getSharedProductsKey(context)
            val widgetIdsBig = SharedPrefManager.getWidgetIdsBig(context)
            val widgetAssociatedProductsBig = SharedPrefManager.getWidgetAssociatedProductsBig(context)

            Log.d("INLACOUCUR-big", "products: ${products.size}")
            Log.d("INLACOUCUR-big", "products: ${products.map { it.toString() }}")
            Log.d("INLACOUCUR-big", "widgetIds: ${widgetIdsBig.size}")
            Log.d("INLACOUCUR-big", "widgetAssociatedProducts: ${widgetAssociatedProductsBig.size}")

            // Membership uses Product equality through contains, not just the id.
            val newDataSetId: List<Product> = products.filter { it in widgetAssociatedProductsBig }
            Log.d("INLACOUCUR-big", "items on both products lists: ${newDataSetId.size}")

            // A null config leaves the stored MAX_VERSION_OR_BLOCK value as it was.
            manager.getAppConfig()?.let {
                SharedPrefManager.setConstant(context, MAX_VERSION_OR_BLOCK, it.minVersionUpdateOrBlock)
            }

            // Fetches products one by one in list order, keeping only stored products that equal
            // an associated product.
            val newDataSet = products.filter { it in widgetAssociatedProductsBig }.map { manager.getProduct(it, "reloadData-big | $from") }
            Log.d("INLACOUCUR-big", "newDataSet: ${newDataSet.size}")

            // The list is written only when at least one product was fetched. With no associated
            // products, the stored list stays unchanged. Fetched products are merged into the full
            // stored list through mergeBy with the given closure.
            if (newDataSet.isNotEmpty()) SharedPrefManager.setSharedProductsKey(context, newDataSet.mergeBy(products, KRTAppWidgetProviderCompanionReloadDataClosure))
        }

        /**
         * Draws the alias as a single-line bitmap in the alias style, with its width capped by
         * calculateWidth.
         */
        private fun addLineTextView(context: Context, widgetId: Int, views: RemoteViews, line: String, showMoreMegasButton: Boolean, twoCircles: Boolean) {
            val viewId = R.id.name
            val bitmapCreator = TextViewBitmap.Builder(context)
                .setText(line)
                .setMaxWidth(calculateWidth(widgetId, context, showMoreMegasButton, twoCircles))
                .applyStyleAlias()
            addTextViewAsBitmap(views, viewId, bitmapCreator)
        }

        /**
         * When FONT_PATH is stored, that path is used to load the typeface from assets. Otherwise
         * the brand's bold typeface name is used.
         */
        private fun addNumberTextView(context: Context, widgetId: Int, views: RemoteViews, number: String, showMoreMegasButton: Boolean, twoCircles: Boolean) {
            val boldTypeFace = BrandConstants.fromPackageName(context.packageName).boldTypeFace
            val viewId = R.id.telephone_number
            val bitmapCreator = TextViewBitmap.Builder(context)
                .setText(number)
                .applyStyleNumber()
                .setTypeface(SharedPrefManager.getConstant(context, FONT_PATH).let { KrtTypeFaceUtils.getTypeFaceFromAssets(context, it ?: boldTypeFace) })
                .setMaxWidth(calculateWidth(widgetId, context, showMoreMegasButton, twoCircles))
            addTextViewAsBitmap(views, viewId, bitmapCreator)
        }

/************************** UI AUX */

        fun loadEmptyUi(context: Context, appWidgetId: Int): RemoteViews {
            // The tap on root sends CLICK_LOGIN back to this provider.
            val views = RemoteViews(context.packageName, R.layout.widget_empty)
            views.setOnClickPendingIntent(R.id.root, generateClickPendingIntent(context, appWidgetId, CLICK_LOGIN))
            return views
        }

        /**
         * Login prompt: texts from SESSION_MUST_BE_STARTED and SESSION_BUTTON, with a button that
         * sends CLICK_LOGIN for this widget.
         */
        fun loadErrorUi(context: Context, preferences: SharedPreferences, appWidgetId: Int): RemoteViews {
            return loadTextButtonUi(
                context,
                BrandConstants.fromPackageName(context.packageName),
                preferences.getConstant(SESSION_MUST_BE_STARTED),
                preferences.getConstant(SESSION_BUTTON),
                generateClickPendingIntent(context, appWidgetId, BaseWidgetProvider.CLICK_LOGIN)
            )
        }

        /**
         * Update prompt: texts from UPDATE_TEXT and UPDATE_BUTTON. The button uses the intent from
         * generateStorePendingIntent, which needs no widget id.
         */
        fun loadBlockedUi(context: Context, preferences: SharedPreferences): RemoteViews {
            return loadTextButtonUi(context,
                BrandConstants.fromPackageName(context.packageName),
                preferences.getConstant(UPDATE_TEXT),
                preferences.getConstant(UPDATE_BUTTON),
                generateStorePendingIntent(context))
        }

        /**
         * Shared layout for the login and update prompts. The brand decides the butterfly, the
         * title icon, the title text and the button background. INVISIBLE is used rather than
         * GONE, so hidden parts keep their space and the layout does not shift between brands.
         */
        fun loadTextButtonUi(context: Context, brandConstant: BrandConstants, contentString: String?, buttonString: String?, pendingIntent: PendingIntent): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.layout_login_update)
            views.setViewVisibility(R.id.iv_butterfly, if (brandConstant.hasButterfly) View.VISIBLE else View.INVISIBLE)

            brandConstant.titleIconResId.let {
                if (it == null) views.setViewVisibility(R.id.title_icon, View.INVISIBLE)
                else {
                    views.setViewVisibility(R.id.title_icon, View.VISIBLE)
                    views.setInt(R.id.title_icon, "setBackgroundResource", it)
                }
            }

            brandConstant.title.let {
                if (it == null) {
                    views.setViewVisibility(R.id.title_text, View.INVISIBLE)
                    views.setTextViewText(R.id.title_text, "")
                } else {
                    views.setViewVisibility(R.id.title_text, View.VISIBLE)
                    views.setTextViewText(R.id.title_text, it)
                }
            }
            views.setTextViewText(R.id.login_button_text, buttonString)
            views.setTextViewText(R.id.login_content_text, contentString)
            // A brand without a background resource keeps the layout's default button background.
            brandConstant.backgroundResource?.let { views.setInt(R.id.login_button, "setBackgroundResource", it) }
            views.setOnClickPendingIntent(R.id.login_button, pendingIntent)
            return views
        }

/************************** ADD TEXTS UI */

        private fun addTitleIcon(@DrawableRes drawableId: Int, context: Context, views: RemoteViews, widgetId: Int) {
            views.setInt(R.id.title_icon, "setBackgroundResource", drawableId)
        }

        /**
         * The title is a single line in 15sp grey with the brand's regular typeface and no width
         * cap. A brand without a title arrives here as an empty string.
         */
        private fun addTitleText(title: String, context: Context, views: RemoteViews, widgetId: Int) {
            val viewId = R.id.title_text

            val bitmapCreator = TextViewBitmap.Builder(context)
                .setText(title)
                .setFontSize(15f)
                .setIsFontSizeInSp(true)
                .setMaxLines(1)
                .setColor(context.getColorCompat(R.color.text_color_grey)!!)
                .setTypefaceResName(BrandConstants.fromPackageName(context.packageName).regularTypeFace)

            addTextViewAsBitmap(views, viewId, bitmapCreator)
        }

        /**
         * Renders a Double with a comma as the decimal separator. Double.toString gives 12.5 as
         * "12,5" and 12.0 as "12,0".
         */
        private fun addOfLimit(limit: Double, context: Context, views: RemoteViews, widgetId: Int) = addOfLimit(limit.toString().replace('.', ','), context, views, widgetId)

        /**
         * OF_VARIABLE is a template whose %total% is replaced by the limit. A missing template
         * gives empty text, which is still made visible.
         */
        private fun addOfLimit(limit: String, context: Context, views: RemoteViews, widgetId: Int) {
            val viewId = R.id.of_limit
            val text = SharedPrefManager.getConstant(context, OF_VARIABLE).orEmpty().replace("%total%", limit)
            views.setViewVisibility(viewId, View.VISIBLE)
            val bitmapCreator = TextViewBitmap.Builder(context).setText(text).applyStyleOfLimit()
            addTextViewAsBitmap(views, viewId, bitmapCreator)
        }

        /**
         * Shows the OF_ILIM text as stored, with no placeholder replaced, in the same of-limit
         * style.
         */
        private fun addOfLimitless(context: Context, views: RemoteViews, widgetId: Int) {
            val viewId = R.id.of_limit
            val text = SharedPrefManager.getConstant(context, OF_ILIM).orEmpty()
            views.setViewVisibility(viewId, View.VISIBLE)
            val bitmapCreator = TextViewBitmap.Builder(context).setText(text).applyStyleOfLimit()
            addTextViewAsBitmap(views, viewId, bitmapCreator)
        }

        /**
         * Appends " GB", so "3,5" becomes "3,5 GB". It writes to the same total_data_consumed view
         * as addBigCircleConsumed, but in 12sp.
         */
        private fun addLimitlessTotal(total: String, context: Context, views: RemoteViews, widgetId: Int) {
            val viewId = R.id.total_data_consumed
            val consumed = "$total GB"
            views.setViewVisibility(viewId, View.VISIBLE)

            val bitmapCreator = TextViewBitmap.Builder(context)
                .setText(consumed)
                .setFontSize(12f)
                .setIsFontSizeInSp(true)
                .setMaxLines(1)
                .setColor(context.getColorCompat(BrandConstants.fromPackageName(context.packageName).colorSaturatedResId)!!)
                .setTypefaceResName(BrandConstants.fromPackageName(context.packageName).boldTypeFace)
            addTextViewAsBitmap(views, viewId, bitmapCreator)
        }

        private fun addLimitlessTotal(total: Double, context: Context, views: RemoteViews, widgetId: Int) = addLimitlessTotal(total.toString().replace('.', ','), context, views, widgetId)

        private fun addSmallCircleText(total: Double, context: Context, views: RemoteViews, widgetId: Int) = addSmallCircleText(total.toString().replace('.', ','), context, views, widgetId)

        /**
         * Prefixes a plus sign, so "2,0" becomes "+2,0". It shows in the small circle next to the
         * GB label.
         */
        private fun addSmallCircleText(total: String, context: Context, views: RemoteViews, widgetId: Int) {
            val viewId = R.id.inside_progress_bar_small
            val text = "+$total"
            views.setViewVisibility(viewId, View.VISIBLE)

            val bitmapCreator = TextViewBitmap.Builder(context)
                .setText(text)
                .setFontSize(10f)
                .setIsFontSizeInSp(true)
                .setMaxLines(1)
                .setColor(context.getColorCompat(BrandConstants.fromPackageName(context.packageName).colorSaturatedResId)!!)
                .setTypefaceResName(BrandConstants.fromPackageName(context.packageName).boldTypeFace)
            addTextViewAsBitmap(views, viewId, bitmapCreator)
        }

        /**
         * Sets no typeface, so the label keeps the builder's default font while taking the brand's
         * saturated color.
         */
        private fun addSmallCircleGbText(message: String, context: Context, views: RemoteViews, widgetId: Int) {
            val viewId = R.id.inside_progress_bar_small_gb
            views.setViewVisibility(viewId, View.VISIBLE)

            val bitmapCreator = TextViewBitmap.Builder(context)
                .setText(message)
                .setFontSize(10f)
                .setIsFontSizeInSp(true)
                .setMaxLines(1)
                .setColor(context.getColorCompat(BrandConstants.fromPackageName(context.packageName).colorSaturatedResId)!!)
            addTextViewAsBitmap(views, viewId, bitmapCreator)
        }

        /**
         * Formats with two decimals in the device locale: 3.456 becomes "3.46" in an English
         * locale and "3,46" in a Spanish one.
         */
        private fun addBigCircleConsumed(total: Double, context: Context, views: RemoteViews, widgetId: Int) = String.format(Locale.getDefault(), "%.2f", total).let { addBigCircleConsumed(it, context, views, widgetId) }

        private fun addBigCircleConsumed(consumed: String, context: Context, views: RemoteViews, widgetId: Int) {
            val viewId = R.id.total_data_consumed
            views.setViewVisibility(viewId, View.VISIBLE)
            val bitmapCreator = TextViewBitmap.Builder(context)
                .setText(consumed)
                .setFontSize(15f)
                .setMaxLines(1)
                .setColor(context.getColorCompat(BrandConstants.fromPackageName(context.packageName).colorSaturatedResId)!!)
                .setTypefaceResName(BrandConstants.fromPackageName(context.packageName).boldTypeFace)
            addTextViewAsBitmap(views, viewId, bitmapCreator)
        }

        /**
         * The bold range is the first occurrence of WARNING_GB_BOLD inside WARNING_GB. A missing
         * constant becomes an empty string; with empty bold text, indexOf returns 0 and the range
         * is (0, 0). setColor comes after applyStyleExplanation, whose own setColor(BLACK) is
         * called first.
         */
        private fun addBlueWarning(context: Context, views: RemoteViews, widgetId: Int, showMoreMegasButton: Boolean, twoCircles: Boolean) {
            val viewId = R.id.remaining_month
            val explanation = SharedPrefManager.getConstant(context, WARNING_GB) ?: ""
            val boldPart = SharedPrefManager.getConstant(context, WARNING_GB_BOLD) ?: ""
            views.setViewVisibility(viewId, View.VISIBLE)
            val bitmapCreator = TextViewBitmap.Builder(context)
                .setText(explanation)
                .setBold(explanation.indexOf(boldPart), explanation.indexOf(boldPart) + boldPart.length)
                .applyStyleExplanation()
                .setColor(context.getColorCompat(R.color.text_color_blue_warning)!!)
                .setMaxWidth(calculateWidth(widgetId, context, showMoreMegasButton, twoCircles))
            addTextViewAsBitmap(views, viewId, bitmapCreator)
        }

        /**
         * Treats reset as epoch milliseconds; a negative value is raised to 0. The remaining time
         * is divided by 86,400,000 ms, and toInt truncates toward zero. Example: a reset 2.5 days
         * ahead gives 2, and one half a day ago gives 0. A result of exactly "1" picks the
         * singular template. The template must be stored, since the !! throws when it is missing.
         * The bold range starts at the first occurrence of the number and covers it plus the five
         * characters after it.
         */
        private fun addDaysLeft(reset: Long, context: Context, views: RemoteViews, widgetId: Int, showMoreMegasButton: Boolean, twoCircles: Boolean) {
            val viewId = R.id.remaining_month

            val bitmapCreator = TextViewBitmap.Builder(context)

            val safeTimestamp: Long = if (reset >= 0) reset else 0L
            val flooredDateDiff = floor(Date(safeTimestamp).time.toDouble() - Date().time).div(1000 * 60 * 60 * 24).toInt()
            val daysLeft = flooredDateDiff.toString()
            val explanation = SharedPrefManager
                .getConstant(context, if (daysLeft == "1") DAYS_LEFT_SINGULAR else DAYS_LEFT)!!
                .replace("%days%", daysLeft)

            bitmapCreator.setText(explanation).setBold(explanation.indexOf(daysLeft), explanation.indexOf(daysLeft) + 5 + daysLeft.length)

            views.setViewVisibility(viewId, View.VISIBLE)
            addTextViewAsBitmap(views, viewId, bitmapCreator.applyStyleExplanation().setMaxWidth(calculateWidth(widgetId, context, showMoreMegasButton, twoCircles)))
        }

        /**
         * Alias style: 19sp, one line, the brand's bold typeface. The background comes from
         * forcedGreenBackground resolved through getColorCompat. It reads the builder's own
         * context to find the brand.
         */
        fun TextViewBitmap.Builder.applyStyleAlias(): TextViewBitmap.Builder =
            setFontSize(19f)
                .setIsFontSizeInSp(true)
                .setMaxLines(1)
                .setTypefaceResName(BrandConstants.fromPackageName(context.packageName).boldTypeFace)
                .setBackgroundColor(context.getColorCompat(forcedGreenBackground))


        /**
         * Number style: 15sp, one line, the brand's regular typeface, with the background from
         * forcedCyanBackground.
         */
        fun TextViewBitmap.Builder.applyStyleNumber(): TextViewBitmap.Builder =
            setFontSize(15f)
                .setIsFontSizeInSp(true)
                .setMaxLines(1)
                .setTypefaceResName(BrandConstants.fromPackageName(context.packageName).regularTypeFace)
                .setBackgroundColor(context.getColorCompat(forcedCyanBackground))

        /**
         * Explanation style for the warning and days-left texts: 12sp black text of up to two
         * lines, with the background from forcedYellowBackground.
         */
        fun TextViewBitmap.Builder.applyStyleExplanation(): TextViewBitmap.Builder =
            setFontSize(12f)
                .setIsFontSizeInSp(true)
                .setMaxLines(2)//might explain 2 lines, but at max
                .setColor(Color.BLACK)
                .setTypefaceResName(BrandConstants.fromPackageName(context.packageName).regularTypeFace)
                .setBackgroundColor(context.getColorCompat(forcedYellowBackground))

        /**
         * Style for the of-limit and unlimited texts: 12sp grey, one line, the brand's regular
         * typeface, with no background set.
         */
        fun TextViewBitmap.Builder.applyStyleOfLimit(): TextViewBitmap.Builder =
            setFontSize(12f)
                .setIsFontSizeInSp(true)
                .setMaxLines(1)
                .setColor(context.getColorCompat(R.color.text_color_grey)!!)
                .setTypefaceResName(BrandConstants.fromPackageName(context.packageName).regularTypeFace)
    }

    /**
     * Declares this provider's kind as WidgetType.BIG, matching the big-widget id and product
     * stores this class reads and writes.
     */
    override val widgetType = BaseWidgetProvider.WidgetType.BIG
}
