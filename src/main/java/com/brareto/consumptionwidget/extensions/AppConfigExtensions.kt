/*
 * Converts between the API DTO and the AppConfig model, copying only minVersionUpdateOrBlock each
 * way into a freshly constructed instance.
 */
package com.brareto.consumptionwidget.extensions

import com.brareto.consumptionwidget.api.KrtAppConfigService.Dto.KrtAppConfig
import com.brareto.consumptionwidget.models.AppConfig

fun KrtAppConfig.mapToEntity(): AppConfig =
    AppConfig().apply {
        minVersionUpdateOrBlock = this@mapToEntity.minVersionUpdateOrBlock
    }

fun AppConfig.mapEntityToDTO(): KrtAppConfig =
    KrtAppConfig().apply {
        minVersionUpdateOrBlock = this@mapEntityToDTO.minVersionUpdateOrBlock
    }
