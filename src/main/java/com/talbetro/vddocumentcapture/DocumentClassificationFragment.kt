/*
 * Fixes DasFragment's configuration and view model types for every document-classification
 * fragment; subclasses get VDDocumentConfiguration and DocumentClassificationViewModel and cannot
 * override these final lookups.
 */
package com.talbetro.vddocumentcapture

import com.talbetro.vddocumentcapture.config.VDDocumentConfiguration
import com.talbetro.vddocumentcapture.model.DocumentClassificationViewModel
import com.zenratro.fragment.DasFragment

abstract class DocumentClassificationFragment : DasFragment<VDDocumentConfiguration, DocumentClassificationViewModel>() {
    final override fun getConfigurationClass(): Class<VDDocumentConfiguration> {
        return VDDocumentConfiguration::class.java
    }

    final override fun getViewModelClass(): Class<DocumentClassificationViewModel> {
        return DocumentClassificationViewModel::class.java
    }
}
