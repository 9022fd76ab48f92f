/*
 * Shows stored products as a single-choice list of radio rows, each titled with the product alias,
 * and reports which product the user tapped. Rows are inflated once and then reused through a
 * holder kept in the view tag. Each bind refreshes the title, the checked state and the position
 * tag that the click handler reads, so a tap on a recycled row resolves to the item the row shows
 * now and is passed to the registered listener.
 */
package com.brareto.consumptionwidget.configuration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RadioButton
import android.widget.TextView
import com.brareto.consumptionwidget.consumptionwidget.R
import com.brareto.consumptionwidget.models.ConfigurationItem
import com.brareto.consumptionwidget.models.Product

class ConfigurationAdapter(private val context: Context, private val data: List<ConfigurationItem>) : BaseAdapter() {

    /**
     * Only one listener is kept; setting null stops tap reports.
     */
    private var listener: OnRadioSelectedListener? = null
    /**
     * Compared with each row's position when it is bound; while it stays null, every radio is
     * drawn unchecked.
     */
    private var selectedPosition: Int? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val viewHolder: ViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.checkbox_row, parent, false)
            viewHolder = ViewHolder()
            viewHolder.radioButton = convertView.findViewById(R.id.user_radio)
            // Brand-specific radio button drawable, chosen by application id
            when (context.packageName) {
                "es.virgintelco.myapp" -> {
                    viewHolder.radioButton?.setButtonDrawable(R.drawable.radiobutton_drawable_virgin)
                }
                "com.melrotra.apps.cliente.autenticacion" -> {
                    viewHolder.radioButton?.setButtonDrawable(R.drawable.radiobutton_drawable_melrotra)
                }
                "ekt.moveus.applikate" -> {
                    viewHolder.radioButton?.setButtonDrawable(R.drawable.radiobutton_drawable_ekt)
                }
                "com.racctelplus.app" -> {
                    viewHolder.radioButton?.setButtonDrawable(R.drawable.radiobutton_drawable_ekt)
                }
            }
            viewHolder.textViewTitle = convertView.findViewById(R.id.user_text)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }

        val item = data[position]
        val product = item.product

        viewHolder.textViewTitle?.text = product.alias

        if (selectedPosition != null && selectedPosition == position) {
            viewHolder.radioButton?.isChecked = true
        } else {
            viewHolder.radioButton?.isChecked = false
        }

        // Rewritten on each bind because a recycled button may have held another position; the
        // click handler below reads the product index from this tag.
        viewHolder.radioButton?.tag = position
        viewHolder.radioButton?.setOnClickListener { view ->
            notifyDataSetChanged()
            listener?.onRadioSelected(data[view.tag as Int].product)
        }


        return convertView
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    fun setOnRadioSelectedListener(listener: OnRadioSelectedListener?) {
        this.listener = listener
    }

    interface OnRadioSelectedListener {
        fun onRadioSelected(product: Product?)
    }

    private class ViewHolder {
        var radioButton: RadioButton? = null
        var textViewTitle: TextView? = null
    }
}
