/*
 * Lets the user pick one stored product for a home-screen widget that is being placed, then saves
 * that choice under the widget id and redraws the widget. onCreate applies a per-application theme
 * and shows a title and text from default preferences. It fills the list with the products from
 * SharedPrefManager and wires the adapter's radio callback to finishConfiguration. The result is
 * set to cancelled up front and is replaced by OK only after a product is picked, so leaving any
 * other way cancels the placement. finishConfiguration chooses the large or small provider from
 * the widget's minimum width, then closes the activity.
 */
package com.brareto.consumptionwidget.configuration

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.brareto.consumptionwidget.constants.SharedPrefConstants
import com.brareto.consumptionwidget.consumptionwidget.R
import com.brareto.consumptionwidget.extensions.getConstant
import com.brareto.consumptionwidget.models.ConfigurationItem
import com.brareto.consumptionwidget.models.Product
import com.brareto.consumptionwidget.persistence.SharedPrefManager
import com.brareto.consumptionwidget.provider.KRTAppWidgetProvider
import com.brareto.consumptionwidget.provider.KRTAppWidgetProviderSmall
import java.util.HashMap

class ConsumptionConfiguration : Activity() {

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id; finishConfiguration
     * uses it as the preferences key and as the update target.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme is applied before super.onCreate and setContentView so the window is built
        // with it; an unlisted application id keeps the activity's default theme.
        when (applicationContext.packageName) {
            "es.virgintelco.myapp" -> {
                setTheme(R.style.StatusBarVirgin)
            }
            "com.melrotra.apps.cliente.autenticacion" -> {
                setTheme(R.style.StatusBarMelroTra)
            }
            "ekt.moveus.applikate" -> {
                setTheme(R.style.StatusBar)
            }
            "com.racctelplus.app" -> {
                setTheme(R.style.StatusBarRacctel)
            }
        }

        super.onCreate(savedInstanceState)

        val root = layoutInflater.inflate(R.layout.activity_consumption_configuration, null)

        val layout_divider_top = root.findViewById<LinearLayout>(R.id.top_divider)
        val layout_divider_bottom = root.findViewById<LinearLayout>(R.id.bottom_divider)

        // Cancelled is the result the host sees if the activity ends before a product is picked,
        // which includes the early finish below and the back button.
        setResult(Activity.RESULT_CANCELED)

        setContentView(R.layout.activity_consumption_configuration)

        val params = HashMap<String, String>()
        params["filter[brand]"] = "ekt"
        params["fields[_]"] = "146517"

        val configTitle = findViewById<TextView>(R.id.configTitle)
        val configTxt = findViewById<TextView>(R.id.configText)

        PreferenceManager.getDefaultSharedPreferences(this).let {
            configTitle.text = it.getConstant(SharedPrefConstants.CONFIG_TITLE)
            configTxt.text = it.getConstant(SharedPrefConstants.CONFIG_DESCRIPTION)
        }

        when (applicationContext.packageName) {
            "es.virgintelco.myapp" -> {
                configTxt.typeface = Typeface.createFromAsset(assets, "fonts/roboto_regular.ttf")
            }
            "com.melrotra.apps.cliente.autenticacion" -> {
                configTxt.typeface = Typeface.createFromAsset(assets, "fonts/roboto_regular.ttf")
            }
            "ekt.moveus.applikate" -> {
                configTxt.typeface = Typeface.createFromAsset(assets, "fonts/lato_regular.ttf")
            }
            "com.racctelplus.app" -> {
                configTxt.typeface = Typeface.createFromAsset(assets, "fonts/roboto_regular.ttf")
            }
        }

        findViewById<Button>(R.id.backBtn).setOnClickListener { onBackPressed() }

        val list = findViewById<ListView>(R.id.widget_config_chckbox)
        var context: Context = this@ConsumptionConfiguration
        val productList = SharedPrefManager.getSharedProductsKey(context)
        if (productList.isNotEmpty()) {
            layout_divider_top.visibility = View.VISIBLE
            layout_divider_bottom.visibility = View.VISIBLE
        } else {
            layout_divider_top.visibility = View.INVISIBLE
            layout_divider_bottom.visibility = View.INVISIBLE
        }


        val data = mutableListOf<ConfigurationItem>()
        // Items are built in stored order, so list positions match productList indices.
        for (i in productList.indices) {
            val productData = productList[i]
            data.add(
                ConfigurationItem(
                    false, productData
                )
            )
        }

        val adapter = ConfigurationAdapter(context, data)
        list.adapter = adapter

        // The first tap on any row saves that product and ends the activity.
        adapter.setOnRadioSelectedListener(object : ConfigurationAdapter.OnRadioSelectedListener {
            override fun onRadioSelected(product: Product?) {
                //listener for radio selection
                finishConfiguration(this@ConsumptionConfiguration.baseContext, product)
            }
        })

        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        // Without a widget id there is nothing to configure, so the activity closes with the
        // cancelled result set above.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }


    }

    fun finishConfiguration(context: Context?, product: Product?) {
        // Stored as JSON under the widget id written as a string, so widget 42 uses the key "42".
        // commit writes synchronously, so the value is saved before the widget is redrawn below. A
        // null product is stored as Gson's JSON null.
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putString(appWidgetId.toString(), Gson().toJson(product))
            .commit()

        // Push widget update to surface with newly selected product
        val appWidgetManager = AppWidgetManager
            .getInstance(context)

        // When the manager has no info for this id, the redraw is skipped but the result is still
        // OK.
        val info = appWidgetManager.getAppWidgetInfo(appWidgetId)

        if (info != null) {
            val minWidth = info.minWidth

            val density = Resources.getSystem().displayMetrics.density

            // minWidth is converted from pixels to dp with the system density. For example, 960 px
            // at density 3.0 gives 320 dp and picks the large provider, while 840 px gives 280 dp
            // and picks the small one.
            val isBigWidget = (minWidth / density) >= 320

            if (isBigWidget) {
                KRTAppWidgetProvider.updateAppWidget(
                    context!!, appWidgetManager, appWidgetId
                )
            } else {
                KRTAppWidgetProviderSmall.updateAppWidget(
                    context!!, appWidgetManager, appWidgetId
                )
            }
        }

        // The widget host expects the widget id in the OK result before it accepts the new widget.
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(Activity.RESULT_OK, resultValue)
        finish()
    }
}
