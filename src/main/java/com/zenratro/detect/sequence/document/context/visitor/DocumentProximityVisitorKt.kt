/*
 * Turns a score's far and close hit counters into a proximity value.
 */
@file:JvmName("DocumentProximityVisitorKt")

package com.zenratro.detect.sequence.document.context.visitor

import com.zenratro.detect.sequence.score.Score
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity

fun Score.getDocumentProximity(): TemplateProximity =
    when {
        far > this.requiredHitsThreshold * requiredHitsMultiplier -> TemplateProximity.EXTREMELY_FAR
        close > this.requiredHitsThreshold * requiredHitsMultiplier -> TemplateProximity.EXTREMELY_CLOSE
        else -> TemplateProximity.NOT_FOUND
    }
