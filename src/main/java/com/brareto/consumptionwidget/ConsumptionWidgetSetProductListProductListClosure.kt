/*
 * A Gson type token that captures ArrayList<Product> for generic deserialization.
 */
package com.brareto.consumptionwidget

import com.google.gson.reflect.TypeToken
import com.brareto.consumptionwidget.models.Product

class ConsumptionWidgetSetProductListProductListClosure internal constructor() : TypeToken<ArrayList<Product>>() {
}
