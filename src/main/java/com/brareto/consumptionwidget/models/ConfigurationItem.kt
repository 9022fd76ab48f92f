/*
 * Pairs a Product with a mutable checked flag; equality compares both.
 */
package com.brareto.consumptionwidget.models

data class ConfigurationItem(
    var checked: Boolean,
    var product: Product,
)
