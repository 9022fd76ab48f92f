package com.brareto.consumptionwidget.workmanagers

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.brareto.consumptionwidget.persistence.SharedPrefManager
import com.brareto.consumptionwidget.provider.KRTAppWidgetProvider
import com.brareto.consumptionwidget.provider.KRTAppWidgetProviderSmall

/**
 * Periodic refresh of the widgets (scheduled by the providers' onUpdate): reloads the products of the placed
 * widgets and the app config from the carrier API, then redraws every big and small widget.
 */
class UpdateWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        Log.d("UpdateWorker", "doWork")
        KRTAppWidgetProvider.reloadData(applicationContext, "UpdateWorker")
        KRTAppWidgetProviderSmall.reloadData(applicationContext)

        val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        for (id in SharedPrefManager.getWidgetIdsBig(applicationContext)) {
            KRTAppWidgetProvider.updateAppWidget(applicationContext, appWidgetManager, id)
        }
        for (id in SharedPrefManager.getWidgetIdsSmall(applicationContext)) {
            KRTAppWidgetProviderSmall.updateAppWidget(applicationContext, appWidgetManager, id)
        }
        return Result.success()
    }
}
