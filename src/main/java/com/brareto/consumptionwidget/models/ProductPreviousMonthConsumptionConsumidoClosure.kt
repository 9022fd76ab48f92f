/*
 * Returns total plus value; NaN in either argument yields NaN.
 */
package com.brareto.consumptionwidget.models

internal object ProductPreviousMonthConsumptionConsumidoClosure : Function2<Double, Double, Double> {
    override fun invoke(total: Double, value: Double): Double = total + value
}
