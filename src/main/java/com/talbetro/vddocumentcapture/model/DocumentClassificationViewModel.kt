/*
 * Keeps the state of the document classification and capture flow in a SavedStateHandle, so it
 * survives the recreation of the ViewModel and its process. Each property reads and writes its own
 * key from the companion object. Nullable properties return null until they are set. The others
 * fall back to a fixed default. Enum properties are saved as their ordinal and rebuilt through
 * values(). The configuration is passed unchanged to the DasViewModel base.
 */
package com.talbetro.vddocumentcapture.model

import androidx.lifecycle.SavedStateHandle
import com.talbetro.vddocumentcapture.CaptureState
import com.talbetro.vddocumentcapture.config.VDDocumentConfiguration
import com.talbetro.vddocumentcapture.document.DocumentFace
import com.talbetro.vddocumentcapture.other.VDEnums
import com.zenratro.lifecycle.DasViewModel

class DocumentClassificationViewModel(
    state: SavedStateHandle,
    configuration: VDDocumentConfiguration
) : DasViewModel<VDDocumentConfiguration>(
    state,
    configuration
) {

    /**
     * Holds a Class reference rather than an instance, and is null until it is set.
     */
    var currentAction: Class<*>?
        get() = (state[STATE_CURRENT_ACTION] as Class<*>?)
        set(value) = state.set(STATE_CURRENT_ACTION, value)

    /**
     * The raw and cut paths for each face are kept under separate keys. Setting one path leaves
     * the other paths unchanged.
     */
    var obversePath: String?
        get() = (state[STATE_OBVERSE_PATH] as String?)
        set(value) = state.set(STATE_OBVERSE_PATH, value)

    var reversePath: String?
        get() = (state[STATE_REVERSE_PATH] as String?)
        set(value) = state.set(STATE_REVERSE_PATH, value)

    var cutObversePath: String?
        get() = (state[STATE_CUT_OBVERSE_PATH] as String?)
        set(value) = state.set(STATE_CUT_OBVERSE_PATH, value)

    var cutReversePath: String?
        get() = (state[STATE_CUT_REVERSE_PATH] as String?)
        set(value) = state.set(STATE_CUT_REVERSE_PATH, value)

    var checkImagePath: String?
        get() = (state[STATE_CHECK_IMAGE_PATH] as String?)
        set(value) = state.set(STATE_CHECK_IMAGE_PATH, value)

    /**
     * Returns 1 when nothing has been stored for this key.
     */
    var screenOrientation: Int
        get() = (state[STATE_SCREEN_ORIENTATION] as Int?) ?: 1
        set(value) = state.set(STATE_SCREEN_ORIENTATION, value)

    var isBlurry: Boolean
        get() = (state[STATE_IS_BLURRY] as Boolean?) ?: false
        set(value) = state.set(STATE_IS_BLURRY, value)

    var hasBrights: Boolean
        get() = (state[STATE_HAS_BRIGHTS] as Boolean?) ?: false
        set(value) = state.set(STATE_HAS_BRIGHTS, value)

    /**
     * Unset reads give VD_OBVERSE_WITHOUT_FLASH. The setter stores only the ordinal.
     */
    var captureType: VDEnums.VDCaptureType
        get() {
            val captureTypeOrdinal =
                state[STATE_CAPTURE_TYPE] as Int? ?: VDEnums.VDCaptureType.VD_OBVERSE_WITHOUT_FLASH.ordinal
            return VDEnums.VDCaptureType.values()[captureTypeOrdinal]
        }
        set(value) = state.set(STATE_CAPTURE_TYPE, value.ordinal)

    /**
     * This property is stored under the FLIP_ANIMATION_HAS_PLAYED key, not under a key matching
     * its own name.
     */
    var alreadyFlipped: Boolean
        get() = (state[STATE_FLIP_ANIMATION_HAS_PLAYED] as Boolean?) ?: false
        set(value) = state.set(STATE_FLIP_ANIMATION_HAS_PLAYED, value)

    var shouldCaptureReverse: Boolean
        get() = (state[STATE_SHOULD_CAPTURE_REVERSE] as Boolean?) ?: false
        set(value) = state.set(STATE_SHOULD_CAPTURE_REVERSE, value)

    /**
     * The cast to List<String> is unchecked, so element types are not verified when the list is
     * read back.
     */
    var documents: List<String>?
        get() = (state[STATE_DOCUMENTS] as List<String>?)
        set(value) = state.set(STATE_DOCUMENTS, value)

    var genericDocumentState: CaptureState
        get() {
            // If nothing has been saved, the state starts at CALCULATING_AWAITING.
            val genericDocumentStateOrdinal = state[STATE_GENERIC_DOCUMENT_STATE] as Int?
                ?: CaptureState.CALCULATING_AWAITING.ordinal
            return CaptureState.values()[genericDocumentStateOrdinal]
        }
        set(value) = state.set(STATE_GENERIC_DOCUMENT_STATE, value.ordinal)

    /**
     * For example, setting REVERSE stores 1, and reading 1 back gives REVERSE. With no value
     * saved, ordinal 0 is used, which gives OBVERSE.
     */
    var documentFace: DocumentFace
        get() {
            val documentFaceOrdinal =
                state[STATE_DOCUMENT_FACE] as Int? ?: DocumentFace.OBVERSE.ordinal
            return DocumentFace.values()[documentFaceOrdinal]
        }
        set(value) = state.set(STATE_DOCUMENT_FACE, value.ordinal)

    /**
     * Each key must be unique within the handle. Renaming a key makes any value saved under the
     * old name unreachable.
     */
    companion object {
        const val STATE_CURRENT_ACTION = "CURRENT_ACTION"
        const val STATE_OBVERSE_PATH = "OBVERSE_PATH"
        const val STATE_REVERSE_PATH = "REVERSE_PATH"

        const val STATE_CUT_OBVERSE_PATH = "CUT_OBVERSE_PATH"
        const val STATE_CUT_REVERSE_PATH = "CUT_REVERSE_PATH"

        const val STATE_CHECK_IMAGE_PATH = "CHECK_IMAGE_PATH"
        const val STATE_SCREEN_ORIENTATION = "SCREEN_ORIENTATION"
        const val STATE_CAPTURE_TYPE = "CAPTURE_TYPE"
        const val STATE_FLIP_ANIMATION_HAS_PLAYED = "FLIP_ANIMATION_HAS_PLAYED"
        const val STATE_SHOULD_CAPTURE_REVERSE = "SHOULD_CAPTURE_REVERSE"
        const val STATE_IS_BLURRY = "IS_BLURRY"
        const val STATE_HAS_BRIGHTS = "HAS_BRIGHTS"
        const val STATE_DOCUMENTS = "DOCUMENTS"
        const val STATE_GENERIC_DOCUMENT_STATE = "GENERIC_DOCUMENT_STATE"
        const val STATE_DOCUMENT_FACE = "DOCUMENT_FACE"
    }
}
