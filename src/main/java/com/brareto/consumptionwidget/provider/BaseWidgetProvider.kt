/*
 * Base for the app's home-screen widget providers. It turns widget clicks into VIEW intents aimed
 * at app URIs, keeps one periodic background refresh scheduled, and redraws widgets when their
 * size changes or after a backup restore. Subclasses supply widgetType and onUpdate, and
 * onAppWidgetOptionsChanged and onRestored both route back into that onUpdate. The companion holds
 * stateless helpers for building views: pending intents for the store listing and the
 * configuration screen, a version check that decides whether to block the widget, and size
 * lookups. The size lookups read the launcher's option bundle for a widget id and return dp,
 * pixels or cell counts.
 */
package com.brareto.consumptionwidget.provider

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.google.gson.Gson
import com.brareto.consumptionwidget.configuration.ConsumptionConfiguration
import com.brareto.consumptionwidget.constants.SharedPrefConstants
import com.brareto.consumptionwidget.consumptionwidget.R
import com.brareto.consumptionwidget.extensions.dpToPx
import com.brareto.consumptionwidget.extensions.getConstant
import com.brareto.consumptionwidget.extensions.getLocalAppVersion
import com.brareto.consumptionwidget.models.Product
import com.brareto.consumptionwidget.persistence.SharedPrefManager
import com.brareto.consumptionwidget.utils.Version
import com.brareto.consumptionwidget.workmanagers.UpdateWorker

import java.util.concurrent.TimeUnit

abstract class BaseWidgetProvider : AppWidgetProvider() {

    companion object {
        // Forces fixed background colours on the products
        val forceBackgroundColors = false


        /**
         * onReceive compares the incoming broadcast action against these four strings. Any other
         * action goes straight to the default AppWidgetProvider handling.
         */
        var CLICK_ACTION_SEE_MORE = "com.brareto.consumptionwidget.CLICK_SEE_MORE"
        var CLICK_ACTION_MORE_MEGAS = "com.brareto.consumptionwidget.CLICK_MORE_MB"
        var CLICK_ACTION = "com.brareto.consumptionwidget.CLICK"
        var CLICK_LOGIN = "com.brareto.consumptionwidget.LOGIN"
        /**
         * Each forced colour is a colour resource id only when forceBackgroundColors is true.
         * While it is false, all three are null.
         */
        val forcedGreenBackground: Int? = if (forceBackgroundColors) R.color.green else null
        val forcedCyanBackground: Int? = if (forceBackgroundColors) R.color.cyan else null
        val forcedYellowBackground: Int? = if (forceBackgroundColors) R.color.yellow else null

        internal fun generateStorePendingIntent(
            context: Context
        ): PendingIntent {
            // The store URL is built from the running package name, so it always points at this
            // app's own listing.
            val playStoreIntent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
                )
            // NEW_TASK is needed because the activity is started from a widget rather than from an
            // activity. CLEAR_TASK makes it start in a fresh task.
            playStoreIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            return PendingIntent.getActivity(
                context,
                0,
                playStoreIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }


        internal fun generateConfigurePendingIntent(
            context: Context,
            appWidgetId: Int,
            action: String
        ): PendingIntent {
            val intent = Intent(context, ConsumptionConfiguration::class.java).apply {
                // The action string is used as the extra key and the widget id as its value, so
                // the configuration screen must read the id back under that same key.
                putExtra(action, appWidgetId)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Data is set to the intent's own URI form, which embeds the extra. This makes
                // intents for different widget ids or actions unequal under Intent.filterEquals,
                // so each gets its own PendingIntent even though the request code is always 0.
                data = Uri.parse(this.toUri(Intent.URI_INTENT_SCHEME))
            }

            // From Android 12 a mutability flag is mandatory, so IMMUTABLE is used there. Older
            // versions use UPDATE_CURRENT, which replaces the extras of a matching existing
            // PendingIntent.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        }

        /**
         * Returns true when the recorded app version, or the installed version if none is
         * recorded, orders below the server's MAX_VERSION_OR_BLOCK value. Without a server value
         * the result is always false.
         */
        fun blockWidget(context: Context, preferences: SharedPreferences): Boolean {
            val apiVersion = preferences.getConstant(SharedPrefConstants.MAX_VERSION_OR_BLOCK)
            val appVersion = preferences.getConstant(SharedPrefConstants.APP_VERSION)
            val localVersion = context.getLocalAppVersion()

            return when {
                appVersion != null && apiVersion != null -> shouldBlockByVersion(
                    appVersion,
                    apiVersion
                )
                appVersion == null && apiVersion != null && localVersion != null -> shouldBlockByVersion(
                    localVersion,
                    apiVersion
                )
                else -> false
            }
        }

        private fun shouldBlockByVersion(localVersion: String, apiVersion: String): Boolean {
            Log.i("INFO", "shouldBlockByVersion | local '$localVersion' | server: '$apiVersion'")
            var shouldBlock = false
            // If constructing or comparing a Version throws, the exception is logged and
            // shouldBlock stays false, so the widget is not blocked.
            try {
                shouldBlock = (Version(localVersion).compareTo(Version(apiVersion)) < 0)
            } catch (ex: Exception) {
                Log.w(
                    "WARNING",
                    "exception raised: '${ex.message}' from local version: '$localVersion' and server version: '$apiVersion'"
                )
            }
            return shouldBlock
        }


        /**
         * In portrait the launcher's MIN_WIDTH and MAX_HEIGHT options describe the actual size,
         * and in landscape MAX_WIDTH and MIN_HEIGHT do. This overload returns that dp value, while
         * the two-argument overload returns a cell count.
         */
        fun getWidgetWidth(context: Context, isPortrait: Boolean, widgetId: Int): Int {
            return if (isPortrait) {
                getWidgetSizeInDp(
                    context,
                    widgetId,
                    AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH
                )
            } else {
                getWidgetSizeInDp(
                    context,
                    widgetId,
                    AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH
                )
            }
        }

        /**
         * Mirrors getWidgetWidth: MAX_HEIGHT is read in portrait and MIN_HEIGHT in landscape.
         */
        fun getWidgetHeight(context: Context, isPortrait: Boolean, widgetId: Int): Int {
            return if (isPortrait) {
                getWidgetSizeInDp(
                    context,
                    widgetId,
                    AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT
                )
            } else {
                getWidgetSizeInDp(
                    context,
                    widgetId,
                    AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT
                )
            }
        }

        fun getWidgetSizeInDp(context: Context, widgetId: Int, key: String): Int {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val myOptions = appWidgetManager.getAppWidgetOptions(widgetId)
            // An option the launcher has not supplied yields 0 dp.
            return myOptions.getInt(key, 0)
        }


        /**
         * @return Widget width and height in cells
         */
        fun getWidgetSize(context: Context, widgetId: Int): Pair<Int, Int> {
            // Cell counts come from the min/max option pairs; orientation plays no part here.
            return Pair(
                getWidgetWidth(context, widgetId),
                getWidgetHeight(context, widgetId)
            )
        }

        /**
         * @return Widget height in cells
         */
        fun getWidgetHeight(context: Context, widgetId: Int): Int {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val myOptions = appWidgetManager.getAppWidgetOptions(widgetId)

            val minHeight = myOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
            val maxHeight = myOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
            // Bounds missing from the bundle read as 0, and getWidgetSize(0, 0, context) returns 1
            // cell.
            return getWidgetSize(minHeight, maxHeight, context)
        }


        /**
         * @return Widget width in cells
         */
        fun getWidgetWidth(context: Context, widgetId: Int): Int {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val myOptions = appWidgetManager.getAppWidgetOptions(widgetId)

            val minWidth = myOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
            val maxWidth = myOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
            return getWidgetSize(minWidth, maxWidth, context)
        }

        /**
         * @return Widget Width and Height in Pixels for current Rotation
         */
        fun getWidgetsSize(context: Context, widgetId: Int): Pair<Int, Int> {
            // Orientation picks which option keys are read, and dpToPx converts each dp value to
            // pixels.
            val isPortrait =
                context.resources
                    .configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            val width = getWidgetWidth(context, isPortrait, widgetId)
            val height = getWidgetHeight(context, isPortrait, widgetId)


            val w = width.dpToPx()
            val h = height.dpToPx()


            return w to h
        }

        fun getWidgetsWidth(context: Context, widgetId: Int): Int {
            val isPortrait =
                context.resources
                    .configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            // Width-only variant of getWidgetsSize, in pixels.
            val width = getWidgetWidth(context, isPortrait, widgetId)
            return width.dpToPx()
        }


        /**
         * @return Number of 40dp cells that best fits between the given sizes
         */
        fun getWidgetSize(minSize: Int, maxSize: Int, context: Context): Int {
            var bestSizeCandidate = -1
            var bestSizeCandidateError: Int = Integer.MAX_VALUE
            for (suggestedBestSizes in 1..30) {
                // Each candidate n stands for 40n minus 30n dp, that is 10n dp, so the loop tests
                // 10, 20, up to 300 dp.
                val sizeInDp = 40f * suggestedBestSizes
                val actualWidgetSize = sizeInDp.toInt() - (suggestedBestSizes * 30)
                // The first candidate inside [minSize, maxSize] is returned at once; for example,
                // min 110 and max 150 returns 11.
                if (minSize <= actualWidgetSize && actualWidgetSize <= maxSize) {
                    return suggestedBestSizes
                }

                // Otherwise the candidate closest to either bound is kept, and a later one
                // replaces it only on a strictly smaller error. For min 115 and max 118, n 11 (110
                // dp) is 5 from min and n 12 (120 dp) is 2 from max, so 12 is returned.
                val errorMin = Math.abs(minSize - actualWidgetSize)
                val errorMax = Math.abs(actualWidgetSize - maxSize)
                if (bestSizeCandidateError > errorMin) {
                    bestSizeCandidate = suggestedBestSizes
                    bestSizeCandidateError = errorMin
                }
                if (bestSizeCandidateError > errorMax) {
                    bestSizeCandidate = suggestedBestSizes
                    bestSizeCandidateError = errorMax
                }
            }

            // Bounds beyond 300 dp fit no candidate; for example, min 400 and max 500 returns 30,
            // the nearest.
            return bestSizeCandidate
        }
    }

    /**
     * Used only as a suffix in log tags.
     */
    private val tag: String
        get() = when (widgetType) {
            WidgetType.BIG -> "small"
            WidgetType.SMALL -> "big"
        }

    /**
     * Both widget types share one schedule: an UpdateWorker run every 15 minutes, WorkManager's
     * minimum periodic interval, that runs only on a connected network.
     */
    protected open fun scheduleWorkManager() {
        Log.d("inlacou-$tag", "scheduleWorkManager")
        when (widgetType) {
            BaseWidgetProvider.WidgetType.BIG,
            BaseWidgetProvider.WidgetType.SMALL -> {
                val builder = PeriodicWorkRequest.Builder(
                    UpdateWorker::class.java,
                    15L,
                    TimeUnit.MINUTES
                )

                val builderConstraint = Constraints.Builder()
                builderConstraint.setRequiredNetworkType(NetworkType.CONNECTED)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // setRequiresDeviceIdle needs API 23, hence the version check; false lets the
                    // work run while the device is in use.
                    builderConstraint.setRequiresDeviceIdle(false)
                }
                val syncWork = builder.setConstraints(
                    builderConstraint.build()
                ).build()

                // Work under these two tags is cancelled so that only the unique work named
                // widgetProvider remains.
                WorkManager.getInstance().cancelAllWorkByTag("smallProvider")
                WorkManager.getInstance().cancelAllWorkByTag("bigProvider")

                //here we force to use the KEEP policy to prevent cancelling the schedule
                //and scheduling a new work
                WorkManager.getInstance().enqueueUniquePeriodicWork(
                    "widgetProvider",
                    ExistingPeriodicWorkPolicy.KEEP,
                    syncWork
                )
            }
        }
    }


    override fun onReceive(context: Context, intent: Intent) {
        // The stored product list is loaded first; its size decides which URI a click opens.
        val products = SharedPrefManager.getSharedProductsKey(context)

        val action = intent.action

        Log.d("inlaintents-$tag", "onReceive | action: $action")


        if (action == CLICK_ACTION ||
            action == CLICK_LOGIN ||
            action == CLICK_ACTION_SEE_MORE ||
            action == CLICK_ACTION_MORE_MEGAS
        ) {

            // Null when the broadcast has no extras, and 0 when the id extra is missing.
            val widgetId: Int? = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)
            // This launch intent shadows the received broadcast inside the block, so
            // super.onReceive below still gets the original intent.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            if (action == CLICK_ACTION ||
                action == CLICK_ACTION_SEE_MORE ||
                action == CLICK_ACTION_MORE_MEGAS
            ) {
                val pref = PreferenceManager.getDefaultSharedPreferences(context)
                // Each widget's product is stored as JSON in the default preferences, keyed by the
                // widget id as text.
                val prodString = pref.getString(widgetId.toString(), null)
                val product = Gson().fromJson(prodString, Product::class.java)
                // If there are no products or the product has no id, no URI is set and the intent
                // is started without data.
                if (products.isNotEmpty() && product.id != null) {
                    // With several products, the action and product fields choose the link. For
                    // example, CLICK_ACTION with a crm value opens the provider click URI for that
                    // crm and id, while CLICK_ACTION without crm falls through to home.
                    if (products.size > 1 && action == CLICK_ACTION && product.crm != null) {
                        intent.data = KrtUriProvider.getProviderClickUri(
                            packageName = context.packageName,
                            crm = product.crm,
                            id = product.id
                        )
                    } else if (products.size > 1 && action == CLICK_ACTION_MORE_MEGAS) {
                        intent.data = KrtUriProvider.getProviderMoreMegasClickUri(
                            packageName = context.packageName,
                            id = product.id
                        )
                    } else if (products.size > 1 && action == CLICK_ACTION_SEE_MORE) {
                        intent.data = KrtUriProvider.getProviderSeeMoreClickUri(
                            packageName = context.packageName,
                            id = product.id
                        )
                    } else if (products.size == 1) {
                        // A single product opens home whatever the action.
                        intent.data = KrtUriProvider.getHomeClickUri(context.packageName)
                    } else {
                        // Otherwise open home by default
                        intent.data = KrtUriProvider.getHomeClickUri(context.packageName)
                    }
                }
            } else {
                // Only CLICK_LOGIN reaches this branch, which opens the login URI.
                intent.data = KrtUriProvider.getProviderLoginUri(context.packageName)
            }

            Log.d("inlaintents-$tag", "data: ${intent.data}")

            // A failed startActivity is caught and printed, so the broadcast still reaches
            // super.onReceive.
            try {
                context.startActivity(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // Runs for every action, so standard widget broadcasts still reach onUpdate and the other
        // callbacks.
        super.onReceive(context, intent)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle
    ) {
        // Re-renders only this widget through the subclass onUpdate, so its layout can follow the
        // new size.
        val appWidgetIds: IntArray = intArrayOf(appWidgetId)
        this.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    override fun onRestored(context: Context, oldWidgetIds: IntArray, newWidgetIds: IntArray) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)

        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Widget ids change on restore, so only the new ids are redrawn.
        this.onUpdate(context, appWidgetManager, newWidgetIds)

    }

    /**
     * Each subclass sets this; it selects the log tag and the scheduling branch.
     */
    abstract val widgetType: WidgetType

    enum class WidgetType {
        BIG,
        SMALL,
    }
}
