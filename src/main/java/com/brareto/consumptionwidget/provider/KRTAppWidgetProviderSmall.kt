/*
 * Drives the small home-screen widget: it records the placed widget ids, schedules background
 * work, and builds each widget's RemoteViews from values kept in shared preferences.
 * updateAppWidget picks one of several screens in a fixed priority order (blocked, signed out, no
 * or mismatched product, or a product's consumption) and pushes it through AppWidgetManager, while
 * updateAppWidgetLogout forces the signed-out screen. reloadData refreshes the stored product list
 * and app config through KrtDataManager but draws nothing, so a redraw has to follow it for new
 * figures to appear. Taps on rows, the widget body and the login button are wired to broadcasts
 * back to this provider carrying the widget id and an action.
 */
package com.brareto.consumptionwidget.provider

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brareto.consumptionwidget.api.KrtDataManager
import com.brareto.consumptionwidget.constants.BrandConstants
import com.brareto.consumptionwidget.constants.SharedPrefConstants
import com.brareto.consumptionwidget.consumptionwidget.R
import com.brareto.consumptionwidget.extensions.getColorCompat
import com.brareto.consumptionwidget.extensions.getConstant
import com.brareto.consumptionwidget.extensions.getConstantBoolean
import com.brareto.consumptionwidget.extensions.mergeBy
import com.brareto.consumptionwidget.extensions.toJson
import com.brareto.consumptionwidget.models.Product
import com.brareto.consumptionwidget.persistence.SharedPrefManager
import com.brareto.consumptionwidget.utils.DataSizeConverter
import com.brareto.consumptionwidget.workaround.TextViewBitmap
import java.util.Locale

class KRTAppWidgetProviderSmall : BaseWidgetProvider() {

    /**
     * Identifies this provider as the SMALL widget type to BaseWidgetProvider.
     */
    override val widgetType: WidgetType
        get() = WidgetType.SMALL

    /**
     * Called by the system when widgets of this provider need updating; it saves the ids and
     * schedules work but does not draw any widget here.
     */
    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        Log.d("widgetdev-small", "onUpdate | appWidgetIds: ${appWidgetIds.toList()}")
        // The ids are stored first, so the saved list is current even if scheduling below throws.
        SharedPrefManager.setWidgetIdsSmall(context, appWidgetIds)
        // A scheduling failure is reported to Crashlytics and printed but not rethrown, so
        // onUpdate still returns normally.
        try {
            scheduleWorkManager()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
        // Relaxes StrictMode to permit everything on the thread running onUpdate; it applies only
        // after scheduling and stays in force for later work on that thread.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

    }

    companion object {
        /**
         * Builds a broadcast back to this provider carrying the action and the widget id; the row,
         * root, see-more, empty-screen and login taps all use it.
         */
        private fun generateClickPendingIntent(context: Context, appWidgetId: Int, action: String): PendingIntent {
            val intent = Intent(context, KRTAppWidgetProviderSmall::class.java).apply{
                this.action = action
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                // Turning the intent into its own URI makes its data differ per action and widget
                // id. Every PendingIntent here uses request code 0, so without this
                // Intent.filterEquals would treat them as one, and FLAG_UPDATE_CURRENT would
                // overwrite the extras of the others.
                data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            }
            // From Android 12 (S) a mutability flag must be given, so FLAG_MUTABLE is added there;
            // older versions get only FLAG_UPDATE_CURRENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            }
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * Picks one screen for a single widget and pushes it with
         * AppWidgetManager.updateAppWidget. Priority runs: blocked, then missing token, then the
         * product checks, and finally the 403 flag, which can override whatever was chosen before
         * it.
         */
        @JvmStatic
        fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
            Log.d("UPDATEWIDGETDEV", "updateAppWidget | appWidgetId: $appWidgetId")
            // Starts from the empty layout, which stays on screen if no later branch replaces it,
            // for example when a token exists but the id is INVALID_APPWIDGET_ID.
            var views = loadEmptyUi(context, appWidgetId)
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

            // Blocking has top priority: when blockWidget returns true, the update screen is shown
            // and neither the token nor the 403 flag is checked.
            if (blockWidget(context, sharedPreferences)) {
                views = loadBlockedUi(context, sharedPreferences)
            } else {
                // A null or empty auth token means there is no session, so the login screen is
                // shown instead of any product.
                if (SharedPrefManager.getConstant(context, SharedPrefConstants.KRT_AUTH_DATA_TOKEN)
                        .isNullOrEmpty()
                ) {
                    views = loadErrorUi(context, sharedPreferences, appWidgetId)
                } else if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    //Product:
                    val savedProducts = SharedPrefManager.getSharedProductsKey(context)
                    //Product associated:
                    val product = SharedPrefManager.getWidgetAssociatedProduct(context, appWidgetId)
                    // Three cases end on the relog message: no product associated with this
                    // widget, no saved products at all, or a saved product with the same id whose
                    // crm differs from the associated one. Example: associated id 7 and saved id 7
                    // with equal crm draw data, but a different crm shows the message.
                    if (product != null) {
                        if (savedProducts.isNotEmpty()) {
                            Log.d("HAY_IDS", "HAY IDS GUARDADAS ANTERIORMENTE LARGE")
                            Log.d("ALL IDS", savedProducts.toString())
                            // The saved list, not the association, supplies the figures that are
                            // drawn; if no saved product has the associated id, views stays the
                            // empty layout.
                            val selectedProduct = savedProducts.firstOrNull { it.id == product.id }
                            if (selectedProduct != null) {
                                if (selectedProduct.crm != product.crm) {
                                    views = RemoteViews(context.packageName, R.layout.widget_relog)
                                    views.setTextViewText(
                                        R.id.relog_text,
                                        sharedPreferences.getConstant(SharedPrefConstants.NO_PRODUCT_SELECTED)
                                    )
                                } else {
                                    // populateWithProduct builds a fresh layout and does not use
                                    // the views passed in.
                                    views = populateWithProduct(context, appWidgetId, views, selectedProduct)
                                }
                            }
                        } else {
                            Log.d("ALL_NULL", "ALLIDS Y PRODUCT SON NULL LARGE")
                            views = RemoteViews(context.packageName, R.layout.widget_relog)
                            views.setTextViewText(
                                R.id.relog_text,
                                sharedPreferences.getConstant(SharedPrefConstants.NO_PRODUCT_SELECTED)
                            )
                        }
                    } else {
                        Log.d("NO PRODUCT", "PRODUCT ES NULL")
                        views = RemoteViews(context.packageName, R.layout.widget_relog)
                        views.setTextViewText(
                            R.id.relog_text,
                            sharedPreferences.getConstant(SharedPrefConstants.NO_PRODUCT_SELECTED)
                        )
                    }
                    // Listeners de click de la fila y del botón de configurar
                    views.setOnClickPendingIntent(
                        R.id.row,
                        generateClickPendingIntent(context, appWidgetId, CLICK_ACTION)
                    )

                    // Together with the row tap above, the configure button gets its intent on
                    // whichever layout the branches chose, so these are applied once after the
                    // branches rather than inside each one.
                    views.setOnClickPendingIntent(R.id.launch_configure, BaseWidgetProvider.generateConfigurePendingIntent(context, appWidgetId, AppWidgetManager.EXTRA_APPWIDGET_ID))
                }

                //LOCK UPDATE
                if (SharedPrefManager.getConstantBoolean(context, SharedPrefConstants.KRT_AUTH_ERROR_403) == true) {
                    // The 403 flag is checked last and replaces even a drawn product with the
                    // login screen; getConstantBoolean can return null, which counts as false
                    // here.
                    views = loadErrorUi(context, sharedPreferences, appWidgetId)
                }
            }
            // Actualizar el widget
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        /**
         * Same blocked check as updateAppWidget, but it skips the token and product checks: unless
         * the widget is blocked, the login screen is drawn regardless of the stored session.
         */
        @JvmStatic
        fun updateAppWidgetLogout(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
            Log.d("UPDATEWIDGETDEV", "updateAppWidgetLogout | appWidgetId: $appWidgetId")
            var views = loadEmptyUi(context, appWidgetId)

            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            if (blockWidget(context, sharedPreferences)) {
                views = loadBlockedUi(context, sharedPreferences)
            } else {
                views = loadErrorUi(context, sharedPreferences, appWidgetId) // Forzar estado no autenticado

                // LOCK UPDATE
                if (SharedPrefManager.getConstantBoolean(context, SharedPrefConstants.KRT_AUTH_ERROR_403) == true) {
                    views = loadErrorUi(context, sharedPreferences, appWidgetId)
                }
            }

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        /**
         * Builds a new brand layout for the product, choosing the limitless or simple variant by
         * product.limitless. It fills the title, consumption and limit texts and the progress bar,
         * then wires the root and see-more taps.
         */
        private fun populateWithProduct(context: Context, widgetId: Int, views: RemoteViews, product: Product): RemoteViews {
            Log.d("populateWithProduct", "widgetId: $widgetId | product: ${product.toJson()}")
            Log.d("populateWithProduct", "widgetId: $widgetId | product: ${product.toVirtualJson()}")
            val updated = RemoteViews(
                context.packageName,
                if (product.limitless)
                    BrandConstants.fromPackageName(context.packageName).smallLimitlessLayoutId
                else
                    BrandConstants.fromPackageName(context.packageName).smallSimpleLayoutId
            )
            Log.d("populateWithProduct", "Populate title")
            // The title falls back from the product alias to the brand title, then to an empty
            // string.
            addTitleText(product.alias ?: BrandConstants.fromPackageName(context.packageName).title ?: "", context, updated, widgetId)
            // A missing preference falls back to the default stored on the constant, which must be
            // a Boolean or the cast throws.
            val useInvertedProgressBars = PreferenceManager.getDefaultSharedPreferences(context).getConstantBoolean(
                SharedPrefConstants.INVERTED_PROGRESS_BARS) ?: SharedPrefConstants.INVERTED_PROGRESS_BARS.default as Boolean
            product.apply {
                Log.d("populateWithProduct", "Populate circles")
                val consumed = currentMonthConsumption
                // Limitless products get a consumption figure and the limitless label, but no
                // progress bar value is set.
                if (product.limitless) {
                    addConsumedText(
                        DataSizeConverter.formatData(
                            DataSizeConverter.Datatype.GB,
                            consumed
                        ), context, updated, widgetId
                    )
                    addOfLimitlessText(context, updated, widgetId)
                } else if (product.twoCircles) {
                    val limit = product.totalTarifaYBonos
                    addConsumedText(DataSizeConverter.formatData(
                        DataSizeConverter.Datatype.GB,
                        product.previousMonthConsumption ?: (consumed+0.0)
                    ), context, updated, widgetId)
                    addOfLimitText(
                        DataSizeConverter.formatData(
                            DataSizeConverter.Datatype.GB,
                            limit
                        ), context, updated, widgetId
                    )
                    // The percentage is truncated toward zero: 3.5 of 10 gives 35, and 9.99 of 10
                    // gives 99. Floating-point division by a zero limit does not throw, and the
                    // check below discards that result.
                    val progressPercentage = ((product.previousMonthConsumption ?: (consumed+0.0)) * 100 / limit).toInt()
                    updated.setProgressBar(
                        R.id.progress_bar_big, 100,
                        when (!(limit > 0.0)) {
                            true -> 0
                            false -> if (useInvertedProgressBars) 100-progressPercentage else progressPercentage
                        },
                        false
                    )
                } else {
                    val limit = product.totalTarifaYBonos
                    addConsumedText(DataSizeConverter.formatData(
                        DataSizeConverter.Datatype.GB,
                        consumed
                    ), context, updated, widgetId)
                    addOfLimitText(
                        DataSizeConverter.formatData(
                            DataSizeConverter.Datatype.GB,
                            limit
                        ), context, updated, widgetId
                    )

                    // Same formula on the current month's consumption only; for example, 12 of 10
                    // gives 120.
                    val progressPercentage = (consumed * 100 / limit).toInt()
                    updated.setProgressBar(
                        R.id.progress_bar_big, 100,
                        when (!(limit > 0.0)) {
                            true -> 0
                            false -> if (useInvertedProgressBars) 100-progressPercentage else progressPercentage
                        },
                        false
                    )
                }
            }
            Log.d("populateWithProduct", "Populated all")
            Log.d("populateWithProduct", "Set listeners")
            // Both taps broadcast to this provider; their distinct actions keep the two
            // PendingIntents apart.
            updated.setOnClickPendingIntent(
                R.id.root,
                generateClickPendingIntent(context, widgetId, CLICK_ACTION)
            )
            updated.setOnClickPendingIntent(
                R.id.see_more,
                generateClickPendingIntent(context, widgetId, CLICK_ACTION_SEE_MORE)
            )
            Log.d("populateWithProduct", "Listeners set")

            return updated
        }

        private fun addTitleIcon(
            resId: Int,
            context: Context,
            views: RemoteViews,
            widgetId: Int
        ) {
            views.setInt(R.id.title_icon, "setBackgroundResource", resId)
        }

        /**
         * Hands the title to addTextViewAsBitmap as a TextViewBitmap builder: 15sp, bold brand
         * typeface, one line, black. The color lookup is asserted with !!, so a null color throws.
         */
        private fun addTitleText(
            text: String,
            context: Context,
            views: RemoteViews,
            widgetId: Int
        ) {
            addTextViewAsBitmap(
                remoteViews = views,
                viewId = R.id.title_text,
                textBuilder = TextViewBitmap.Builder(context)
                    .setText(text)
                    .setFontSize(15.0f)
                    .setIsFontSizeInSp(true)
                    .setMaxLines(1)
                    .setColor(context.getColorCompat(R.color.black)!!)
                    .setTypefaceResName(BrandConstants.fromPackageName(context.packageName).boldTypeFace)
                    .setBackgroundColor(context.getColorCompat(forcedGreenBackground))
            )
        }

        /**
         * Formats with two decimals in the device locale, so 3.456 becomes "3.46", or "3,46" where
         * a comma is the decimal separator, before the String overload adds the unit.
         */
        private fun addConsumedText(
            text: Double,
            context: Context,
            views: RemoteViews,
            widgetId: Int
        ) {
            //Redondea los decimales
            val formattedText: String = String.format(Locale.getDefault(), "%.2f", text)
            addConsumedText(formattedText, context, views, widgetId)
        }

        private fun addConsumedText(
            text: String,
            context: Context,
            views: RemoteViews,
            widgetId: Int
        ) {
            // The unit is appended here, so callers pass only the number: "3.46" becomes "3.46
            // GB".
            val newText = "$text GB"
            // The text is drawn in the brand's saturated color; a null color lookup throws through
            // !!.
            addTextViewAsBitmap(
                remoteViews = views,
                viewId = R.id.total_data_consumed,
                textBuilder = TextViewBitmap.Builder(context)
                    .setText(newText)
                    .setFontSize(15.0f)
                    .setIsFontSizeInSp(true)
                    .setMaxLines(1)
                    .setColor(context.getColorCompat(BrandConstants.fromPackageName(context.packageName).colorSaturatedResId)!!)
                    .setTypefaceResName(BrandConstants.fromPackageName(context.packageName).boldTypeFace)
                    .setBackgroundColor(context.getColorCompat(forcedCyanBackground))
            )
        }

        /**
         * Drops the fraction by truncating toward zero, so a limit of 10.9 is shown as "10".
         */
        private fun addOfLimitText(
            limit: Double,
            context: Context,
            views: RemoteViews,
            widgetId: Int
        ) {
            addOfLimitText(limit = limit.toInt().toString(), context, views, widgetId)
        }

        private fun addOfLimitText(
            limit: String,
            context: Context,
            views: RemoteViews,
            widgetId: Int
        ) {
            // The OF_VARIABLE text is a template with a %total% placeholder: a template "of
            // %total%" with limit "10" yields "of 10". A missing template leaves the label empty.
            val lowercaseOf =
                SharedPrefManager.getConstant(context, SharedPrefConstants.OF_VARIABLE) ?: ""
            val newText = lowercaseOf.replace("%total%", limit)

            addTextViewAsBitmap(
                remoteViews = views,
                viewId = R.id.of_limit,
                textBuilder = TextViewBitmap.Builder(context)
                    .setText(newText)
                    .setFontSize(12f)
                    .setIsFontSizeInSp(true)
                    .setMaxLines(1)
                    .setColor(context.getColorCompat(R.color.text_color_grey)!!)
                    .setTypefaceResName(BrandConstants.fromPackageName(context.packageName).regularTypeFace)
                    .setBackgroundColor(context.getColorCompat(forcedYellowBackground))
            )
        }

        /**
         * Shows the OF_ILIM text unchanged, with no placeholder substitution, and unlike
         * addOfLimitText sets no typeface or background color.
         */
        private fun addOfLimitlessText(
            context: Context,
            views: RemoteViews,
            widgetId: Int
        ) {
            val lowercaseOf =
                SharedPrefManager.getConstant(context, SharedPrefConstants.OF_ILIM) ?: ""
            addTextViewAsBitmap(
                remoteViews = views,
                viewId = R.id.of_limit,
                textBuilder = TextViewBitmap.Builder(context)
                    .setText(lowercaseOf)
                    .setFontSize(12f)
                    .setIsFontSizeInSp(true)
                    .setMaxLines(1)
                    .setColor(context.getColorCompat(R.color.text_color_grey)!!)
            )
        }

        /**
         * Refreshes stored data without drawing. It saves the app config's minVersionUpdateOrBlock
         * when a config is returned, refetches each saved product that is also associated with a
         * small widget, and writes the merged list back, so a redraw must follow to show the new
         * figures.
         */
        @JvmStatic
        fun reloadData(context: Context) {
            val dataManager = KrtDataManager(context)
            //PRODUCTS
            val productList = SharedPrefManager.getSharedProductsKey(context)
            //WIDGETS
            val widgetIds = SharedPrefManager.getWidgetIdsSmall(context)
                .map{id -> id.toString()}
            //WIDGETS WITH PRODUCTS
            val widgetProductList = SharedPrefManager.getWidgetAssociatedProductsSmall(context)
            Log.d("WIDGETDEVCUR-small", "products: ${productList.size}")
            Log.d("WIDGETDEVCUR-small", "widgetIds: ${widgetIds.size}")
            Log.d("WIDGETDEVCUR-small", "widgetAssociatedProducts: ${widgetProductList.size}")
            val productsOnBothLists = productList.filter { it in widgetProductList }
            Log.d("WIDGETDEVCUR-small", "items on both products lists: ${productsOnBothLists.size}")
            //APP CONFIG
            dataManager.getAppConfig()?.let { appConfig ->
                SharedPrefManager.setConstant(
                    context,
                    SharedPrefConstants.MAX_VERSION_OR_BLOCK,
                    appConfig.minVersionUpdateOrBlock
                )
            }
            // Membership uses Product's equals; only products found in both lists are refetched,
            // each through getProduct with a caller tag.
            val newDataSet = productList.filter { it in widgetProductList }
                .map{ product -> dataManager.getProduct(product, "reloadData-small") }
            Log.d("WIDGETDEVCUR-small", "newDataSet: ${newDataSet.size}")
            // An empty result leaves the stored products untouched; otherwise the fetched products
            // are merged with the full saved list, matching entries by id.
            if (newDataSet.isNotEmpty()) {
                SharedPrefManager.setSharedProductsKey(
                    context,
                    newDataSet.mergeBy(productList) { p1, p2 -> p1?.id == p2?.id })
            }
        }

        /**
         * Update screen: the shared text-button layout with the UPDATE_BUTTON label, whose tap
         * fires the PendingIntent from generateStorePendingIntent.
         */
        fun loadBlockedUi(context: Context, preferences: SharedPreferences): RemoteViews {
            return loadTextButtonUi(
                context = context,
                brandConstant = BrandConstants.fromPackageName(context.packageName),
                buttonString = preferences.getConstant(SharedPrefConstants.UPDATE_BUTTON),
                pendingIntent = generateStorePendingIntent(context)
            )
        }

        /**
         * Empty placeholder whose whole root sends CLICK_LOGIN for this widget.
         */
        fun loadEmptyUi(context: Context, appWidgetId: Int): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.widget_empty)
            views.setOnClickPendingIntent(
                R.id.root,
                generateClickPendingIntent(context, appWidgetId, CLICK_LOGIN)
            )
            return views
        }

        /**
         * Shared layout for the blocked and login screens; only the label and the tap target
         * differ between them.
         */
        fun loadTextButtonUi(
            context: Context,
            brandConstant: BrandConstants,
            buttonString: String?,
            pendingIntent: PendingIntent
        ): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.layout_login_update_small)

            // INVISIBLE rather than GONE keeps the butterfly's space, so the layout does not shift
            // between brands.
            views.setViewVisibility(R.id.iv_butterfly, if (brandConstant.hasButterfly) View.VISIBLE else View.INVISIBLE)

            // A brand without a title icon hides the icon view; otherwise the resource is set as
            // its background.
            brandConstant.titleIconResId.let {
                if (it == null) {
                    views.setViewVisibility(R.id.title_icon, View.INVISIBLE)
                } else {
                    views.setViewVisibility(R.id.title_icon, View.VISIBLE)
                    views.setInt(R.id.title_icon, "setBackgroundResource", it);
                }
            }

            // A brand without a title gets its text cleared as well as hidden.
            brandConstant.title.let {
                if (it == null) {
                    views.setViewVisibility(R.id.title_text, View.INVISIBLE)
                    views.setTextViewText(R.id.title_text, "")
                } else {
                    views.setViewVisibility(R.id.title_text, View.VISIBLE)
                    views.setTextViewText(R.id.title_text, it)
                }
            }

            // The label can be null when the preference is missing.
            views.setTextViewText(
                R.id.login_button_text,
                buttonString
            )

            views.setOnClickPendingIntent(R.id.login_button, pendingIntent)

            return views
        }

        /**
         * Login screen: the SESSION_BUTTON label, with the button sending CLICK_LOGIN for this
         * widget id.
         */
        fun loadErrorUi(
            context: Context,
            preferences: SharedPreferences,
            appWidgetId: Int
        ): RemoteViews {
            return loadTextButtonUi(
                context = context,
                brandConstant = BrandConstants.fromPackageName(context.packageName),
                buttonString = preferences.getConstant(SharedPrefConstants.SESSION_BUTTON),
                pendingIntent = generateClickPendingIntent(context, appWidgetId, CLICK_LOGIN)
            )
        }

        /**
         * Applies the total-data style to any builder, reading the brand from the builder's own
         * context; the text and text color are left for the caller to set.
         */
        fun TextViewBitmap.Builder.applyStyleTotalData(): TextViewBitmap.Builder =
            this.setFontSize(15.0f)
                .setIsFontSizeInSp(true)
                .setMaxLines(1)
                .setTypefaceResName(BrandConstants.fromPackageName(context.packageName).boldTypeFace)
                .setBackgroundColor(context.getColorCompat(forcedGreenBackground))
    }

}
