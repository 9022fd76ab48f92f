/*
 * Compares two values of any type with equals and returns the result.
 */
package com.brareto.consumptionwidget.provider

internal object KRTAppWidgetProviderCompanionReloadDataClosure : Function2<Any, Any, Boolean> {
    override fun invoke(product1: Any, product2: Any): Boolean {
        return product1 == product2
    }
}
