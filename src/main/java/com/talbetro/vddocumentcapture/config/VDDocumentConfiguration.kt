/*
 * Builds the default settings for a document-capture flow on top of the Configuration base class,
 * and reads back the one setting whose value can take two shapes. initialize registers a list of
 * protected keys, one early boolean default, three aliases, and then defaults for the remaining
 * settings. Those defaults are given as strings: YES/NO for booleans, hex text for colors, numeric
 * text for integers and floats, and localized text read from the given Resources for messages. The
 * only-obverse helpers read ONLY_OBVERSE back through getString and getBoolean on every call,
 * split it on semicolons, and decide whether it is a YES/NO switch or a list of document names.
 * The companion object holds the key strings and the few value strings used as defaults.
 */
package com.talbetro.vddocumentcapture.config

import android.content.res.Resources

import com.talbetro.vddocumentcapture.R
import com.zenratro.config.Configuration

/**
 * Adds no state of its own: every setting it knows is stored through the inherited Configuration
 * setters and read back through the inherited getters, and the constructor only forwards resources
 * to Configuration.
 */
class VDDocumentConfiguration(resources: Resources) : Configuration(resources) {

    /**
     * Overrides the Configuration hook. The resources argument supplies the localized default
     * texts below, so those strings are resolved once, for the configuration in effect when this
     * runs, and are stored as plain String values.
     */
    override fun initialize(resources: Resources) {
        // Twelve keys are passed as protected, and each of them also receives a default further
        // down: the cut and draw flags, both orientations, megapixels and the five user-help keys.
        // Keep this list and those defaults in step when adding a key here.
        setProtectedProperties(mutableListOf(MEGAPIXELS, CUT_IMAGE, CUT_SCREEN, DRAW_RECTANGLE, SCREEN_ORIENTATION, SHOW_USER_HELP, TUTORIAL_SCREEN_ORIENTATION, USER_HELP_DIALOG_MESSAGE, USER_HELP_DIALOG_NEGATIVE_BUTTON, USER_HELP_DIALOG_POSITIVE_BUTTON, USER_HELP_DIALOG_TITLE, USER_HELP_TEXT))
        // Set before the aliases and the main block. Booleans throughout are given as the strings
        // YES or NO rather than as Kotlin Boolean values.
        setDefaultBooleanProperty(EVALUATION_APP_BIDI_RETRIEVAL, "NO")
        // Aliases
        addAliasFor(ADVANCED_DETECTION_ENABLED, ENABLE_RECTANGLE_DETECTION_AFTER_SMART_DETECTION)
        // Each alias call pairs a current key with an older rectangle-detection key. The
        // first-argument keys (ADVANCED_DETECTION_ENABLED and the two delay keys) are the ones
        // given defaults below, NO, 6 and 6, while the second-argument keys get no default of
        // their own here.
        addAliasFor(ADVANCED_DETECTION_OBVERSE_DELAY, OBVERSE_RECTANGLE_DETECTION_AFTER_SMART_DETECTION_DELAY)
        addAliasFor(ADVANCED_DETECTION_REVERSE_DELAY, REVERSE_RECTANGLE_DETECTION_AFTER_SMART_DETECTION_DELAY)
        setDefaultBooleanProperty(ARROWS, "YES")
        setDefaultBooleanProperty(BRIGHTS_HELP, "NO")
        setDefaultBooleanProperty(CAPTURE_BRIGHTS_DETECTION_ENABLED, "NO")
        setDefaultBooleanProperty(CLOSE_BUTTON, "NO")
        setDefaultBooleanProperty(CUT_IMAGE, "NO")
        setDefaultBooleanProperty(CUT_SCREEN, "NO")
        setDefaultBooleanProperty(FIXED_RECTANGLE, "YES")
        setDefaultBooleanProperty(FIXED_TEMPLATE, "YES")
        setDefaultBooleanProperty(INFO_ALERT_SHOW, "YES")
        setDefaultBooleanProperty(ADVANCED_DETECTION_DEFERRED, "YES")
        setDefaultBooleanProperty(ON_PICTURE_VIBRATION, "NO")
        setDefaultBooleanProperty(SHOW_DOCUMENT, "YES")
        setDefaultBooleanProperty(SHOW_TUTORIAL, "NO")
        setDefaultBooleanProperty(SHUTTER_BUTTON_SHOW, "YES")
        setDefaultBooleanProperty(ADVANCED_DETECTION_ENABLED, "NO")
        setDefaultBooleanProperty(DRAW_RECTANGLE, "NO")
        // The arrow colors use the eight-digit form with an FF leading byte, so the five shades
        // differ only in their last six digits.
        setDefaultColorProperty(ARROW_COLOR_1, "#FF006EC1")
        setDefaultColorProperty(ARROW_COLOR_2, "#FF009EE5")
        setDefaultColorProperty(ARROW_COLOR_3, "#FF52BCEC")
        setDefaultColorProperty(ARROW_COLOR_4, "#FF89D1F3")
        setDefaultColorProperty(ARROW_COLOR_5, "#FFB5E5F9")
        setDefaultColorProperty(BRIGHTS_HELP_COLOR, "#FC321E")
        setDefaultColorProperty(BRIGHTS_HELP_CIRCLE_COLOR, "#FC321E")
        setDefaultColorProperty(CHECK_DOCUMENT_TEXT_COLOR, "#FFFFFF")
        setDefaultColorProperty(CONTINUE_BUTTON_BACKGROUND_COLOR, "#116466")
        setDefaultColorProperty(CONTINUE_BUTTON_TEXT_COLOR, "#FFFFFF")
        // This value and the #AA000000 values further down are the only color defaults here whose
        // leading byte is below FF; most of the others are six-digit values with no leading byte
        // at all.
        setDefaultColorProperty(CAPTURE_BACKGROUND_COLOR, "#CC808080")
        setDefaultColorProperty(DOCUMENT_DETECTED_OK_LEVEL1_COLOR, "#7FFFD4")
        setDefaultColorProperty(DOCUMENT_DETECTED_OK_LEVEL2_COLOR, "#3FFF7F")
        setDefaultColorProperty(DOCUMENT_DETECTED_OK_LEVEL3_COLOR, "#00FF00")
        setDefaultColorProperty(DOCUMENT_DETECTED_VERY_CLOSE_COLOR, "#FC321E")
        setDefaultColorProperty(DOCUMENT_DETECTED_VERY_FAR_COLOR, "#094FA4")
        setDefaultColorProperty(INFORMATIVE_TEXT_COLOR, "#FFFFFF")
        setDefaultColorProperty(POPUP_VALIDATION_BACKGROUND_COLOR, "#AA000000")
        setDefaultColorProperty(POPUP_VALIDATION_TEXT_COLOR, "#FFFFFF")
        setDefaultColorProperty(REPEAT_BUTTON_BACKGROUND_COLOR, "#116466")
        setDefaultColorProperty(REPEAT_BUTTON_TEXT_COLOR, "#FFFFFF")
        setDefaultColorProperty(SHUTTER_BUTTON_BACKGROUND_COLOR, "#eae9e9")
        setDefaultColorProperty(SHUTTER_BUTTON_BORDER_COLOR, "#cccccc")
        setDefaultColorProperty(SHUTTER_BUTTON_MESSAGE_BACKGROUND_COLOR, "#AA000000")
        setDefaultColorProperty(SHUTTER_BUTTON_MESSAGE_TEXT_COLOR, "#FFFFFF")
        setDefaultColorProperty(TEXT_BACKGROUND_COLOR, "#AA000000")
        setDefaultColorProperty(TICK_CIRCLE_COLOR, "#FF48AE64")
        setDefaultColorProperty(TICK_COLOR, "#FFFFFF")
        setDefaultColorProperty(TUTORIAL_BACKGROUND_COLOR, "#424242")
        setDefaultColorProperty(TUTORIAL_CONTINUE_BUTTON_COLOR, "#116466")
        setDefaultColorProperty(TUTORIAL_CONTINUE_BUTTON_TEXT_COLOR, "#FFFFFF")
        setDefaultColorProperty(TUTORIAL_TEXT_COLOR, "#FFFFFF")
        setDefaultColorProperty(TUTORIAL_TITLE_COLOR, "#FFFFFF")
        setDefaultColorProperty(VALIDATION_BACKGROUND_COLOR, "#424242")
        // Float defaults are also given as text; 2.1 is the only float default set in this method.
        setDefaultFloatProperty(VALIDATE_DOCUMENT_BUTTONS_WIDTH_DIVISOR, "2.1")
        // Integer defaults are numeric strings. The plain obverse and reverse delays default to 0,
        // their advanced-detection counterparts default to 6, and the three shutter-button timers
        // default to 10 each.
        setDefaultIntegerProperty(OBVERSE_DETECTION_DELAY, "0")
        setDefaultIntegerProperty(ADVANCED_DETECTION_OBVERSE_DELAY, "6")
        setDefaultIntegerProperty(REVERSE_DETECTION_DELAY, "0")
        setDefaultIntegerProperty(ADVANCED_DETECTION_REVERSE_DELAY, "6")
        setDefaultIntegerProperty(SECONDS_WITHOUT_SHUTTER_BUTTON_OBVERSE, "10")
        setDefaultIntegerProperty(SECONDS_WITHOUT_SHUTTER_BUTTON_REVERSE, "10")
        setDefaultIntegerProperty(SECONDS_WITH_SHUTTER_BUTTON_MESSAGE, "10")
        // Its key string, secondsWithoutPicture, is written in mixed case, unlike the lowercase
        // keys set around it.
        setDefaultIntegerProperty(SECONDS_WITHOUT_PICTURE, "40")
        // String defaults come in three kinds: fixed words such as black, values taken from the
        // companion object such as CAMERA_FACING_BACK and CLASSIFICATION, and texts read from
        // string resources.
        setDefaultStringProperty(ALERT_STYLE, "black")
        setDefaultStringProperty(BAD_QUALITY_PICTURE_INFO, resources.getString(R.string.vd_document_bad_quality_picture_info))
        setDefaultStringProperty(BRIGHTS_HELP_TEXT, resources.getString(R.string.vd_document_avoid_brights))
        setDefaultStringProperty(CAMERA_ERROR_ALERT_TITLE, resources.getString(R.string.vd_document_camera_error_alert_title))
        setDefaultStringProperty(CAMERA_ERROR_ALERT, resources.getString(R.string.vd_document_camera_error_alert))
        setDefaultStringProperty(CAPTURE_BRIGHTS_DETECTION_INFO_TEXT, resources.getString(R.string.vd_document_capture_brights_detection_text))
        setDefaultStringProperty(CHECK_DOCUMENT_TEXT, resources.getString(R.string.vd_document_check_document_text))
        setDefaultStringProperty(CONTINUE_BUTTON_TEXT, resources.getString(R.string.vd_document_like))
        setDefaultStringProperty(DOCUMENT_VERY_CLOSE, resources.getString(R.string.vd_document_document_very_close))
        setDefaultStringProperty(DOCUMENT_VERY_FAR, resources.getString(R.string.vd_document_document_very_far))
        // FACING defaults to the back camera through CAMERA_FACING_BACK; CAMERA_FACING_FRONT is
        // the other facing value the companion object defines.
        setDefaultStringProperty(FACING, CAMERA_FACING_BACK)
        setDefaultStringProperty(INFO_ALERT, resources.getString(R.string.vd_document_info_alert))
        setDefaultStringProperty(INFO_ALERT_PASS, resources.getString(R.string.vd_document_info_alert_passport))
        setDefaultStringProperty(INFO_ALERT_TITLE, "")
        setDefaultStringProperty(INFO_ALERT_TITLE_PASS, "")
        setDefaultStringProperty(OBVERSE_NOT_FOUND_TEXT, resources.getString(R.string.vd_document_obverse_not_found_text))
        // Stored as a string, not a boolean, because the helpers below also accept a
        // semicolon-separated list of document names in this key. The helpers read NO as the
        // boolean form, so by default isOnlyObverse returns whatever getBoolean yields for NO, and
        // getOnlyObverseDocuments returns null.
        setDefaultStringProperty(ONLY_OBVERSE, "NO")
        setDefaultStringProperty(PASSPORT_NOT_FOUND_TEXT, resources.getString(R.string.vd_document_passport_not_found))
        setDefaultStringProperty(PERMISSION_REFUSED, resources.getString(R.string.vd_document_camera_access))
        setDefaultStringProperty(PERMISSION_REFUSED_TITLE, resources.getString(R.string.vd_document_camera_request))
        setDefaultStringProperty(POSITIVE_BUTTON_TEXT, resources.getString(R.string.vd_document_like))
        // PRIORITY takes its default from the CLASSIFICATION constant, whose value is the string
        // classification.
        setDefaultStringProperty(PRIORITY, CLASSIFICATION)
        setDefaultStringProperty(REPEAT_BUTTON_TEXT, resources.getString(R.string.vd_document_repeat))
        setDefaultStringProperty(REQUIREMENTS_ALERT_MESSAGE, resources.getString(R.string.vd_document_hardware_requirements_message))
        setDefaultStringProperty(REQUIREMENTS_ALERT_TITLE, resources.getString(R.string.vd_document_hardware_requirements_title))
        setDefaultStringProperty(REVERSE_NOT_FOUND_TEXT, resources.getString(R.string.vd_document_reverse_not_found_text))
        setDefaultStringProperty(SHUTTER_BUTTON_MESSAGE, resources.getString(R.string.vd_document_shutter_button_message))
        setDefaultStringProperty(TUTORIAL_ALTERNATIVE_PATH, "")
        setDefaultStringProperty(TUTORIAL_CONTINUE_BUTTON_TEXT, resources.getString(R.string.vd_document_like))
        setDefaultStringProperty(TUTORIAL_GIF_PATH, "")
        setDefaultStringProperty(TUTORIAL_TEXT, resources.getString(R.string.vd_document_document_tutorial_text))
        setDefaultStringProperty(TUTORIAL_TITLE, resources.getString(R.string.vd_document_document_tutorial_title))
        setDefaultStringProperty(USER_INFO, resources.getString(R.string.vd_document_user_info))
        // The four icon and image keys default to the literal word undefined rather than to an
        // empty string.
        setDefaultStringProperty(CONTINUE_BUTTON_ICON, "undefined")
        setDefaultStringProperty(INFORMATION_BUTTON_ICON, "undefined")
        setDefaultStringProperty(REPEAT_BUTTON_ICON, "undefined")
        setDefaultStringProperty(CLOSE_BUTTON_IMAGE, "undefined")
        setDefaultBooleanProperty(SHOW_USER_HELP, "NO")
        // Orientations go through their own setter: landscape for the capture screen and portrait
        // for the tutorial, both of them protected keys.
        setDefaultDisplayOrientationProperty(SCREEN_ORIENTATION, "landscape")
        setDefaultDisplayOrientationProperty(TUTORIAL_SCREEN_ORIENTATION, "portrait")
        // Another protected key from the top of this method, defaulting to 8 as numeric text.
        setDefaultIntegerProperty(MEGAPIXELS, "8")
        setDefaultStringProperty(USER_HELP_DIALOG_MESSAGE, resources.getString(R.string.vd_document_help_dialog_message))
        setDefaultStringProperty(USER_HELP_DIALOG_NEGATIVE_BUTTON, resources.getString(R.string.vd_document_help_dialog_negative_button))
        setDefaultStringProperty(USER_HELP_DIALOG_POSITIVE_BUTTON, resources.getString(R.string.vd_document_help_dialog_positive_button))
        setDefaultStringProperty(USER_HELP_DIALOG_TITLE, resources.getString(R.string.vd_document_help_dialog_title))
        setDefaultStringProperty(USER_HELP_TEXT, resources.getString(R.string.vd_document_user_help_text))
        // The last default set, given as an empty string.
        setDefaultStringProperty(LOGGER_FACTORY_CLASS, "")
    }

    /**
     * True when capture covers only the obverse, in either form of the setting. For example, NO
     * takes the boolean branch and returns getBoolean's value; A;B splits into two names and
     * returns true; ;; filters down to nothing, so it is not the boolean form and returns false.
     */
    fun isOnlyObverse(): Boolean {
        return if (isOnlyObverseBoolean()) {
            isOnlyObverseBooleanAndTrue()
        } else {
            // Reached for any value that is not a single YES or NO. It is false only when the
            // value was empty or held nothing but semicolons.
            splitOnlyObverse().isNotEmpty()
        }
    }

    /**
     * Returns getBoolean's value only when the setting is a single YES or NO. A list of names
     * yields false here, even though isOnlyObverse returns true for it.
     */
    fun isOnlyObverseBooleanAndTrue(): Boolean {
        return if (isOnlyObverseBoolean()) {
            getBoolean(ONLY_OBVERSE)
        } else {
            false
        }
    }

    // The only-obverse property holds either a single YES/NO value or a list of document names
    private fun isOnlyObverseBoolean(): Boolean {
        // The value is re-read and re-split on every call with no caching, so a change to
        // ONLY_OBVERSE shows up on the next call. One isOnlyObverse call splits it twice.
        val splittedOnlyObverse: List<String> = splitOnlyObverse()
        // Matching is exact and case-sensitive, with no trimming. YES; filters to [YES] and counts
        // as boolean, while yes, YES with a trailing space, or NO;X are all treated as document
        // names.
        return splittedOnlyObverse.size == 1 && ("YES" == splittedOnlyObverse[0] || "NO" == splittedOnlyObverse[0])
    }

    private fun splitOnlyObverse(): List<String> {
        // The !! throws NullPointerException if getString returns null; initialize gives this key
        // the default NO.
        val onlyObverseString: String = getString(ONLY_OBVERSE)!!
        // Empty pieces from leading, trailing or doubled semicolons are dropped, so ;A;;B; becomes
        // [A, B]. Spaces inside a piece are kept as they are.
        return onlyObverseString.split(DELIMITER).filter { it.isNotEmpty() }
    }

    /**
     * Null means the setting is in its YES/NO form. Otherwise it returns the names in configured
     * order, which is an empty list when the value had only semicolons or was empty.
     */
    fun getOnlyObverseDocuments(): List<String>? {
        return if (!isOnlyObverseBoolean()) {
            splitOnlyObverse()
        } else {
            null
        }
    }

    /**
     * Holds the key strings for the properties set above plus a few value strings. DELIMITER is
     * used only by splitOnlyObverse.
     */
    companion object {
        private const val DELIMITER = ";"
        const val ALERT_STYLE = "alertstyle"
        const val ARROWS = "arrows"
        const val ARROW_COLOR_1 = "arrowcolor1"
        const val ARROW_COLOR_2 = "arrowcolor2"
        const val ARROW_COLOR_3 = "arrowcolor3"
        const val ARROW_COLOR_4 = "arrowcolor4"
        const val ARROW_COLOR_5 = "arrowcolor5"
        const val BAD_QUALITY_PICTURE_INFO = "badqualitypictureinfo"
        const val BRIGHTS_HELP = "brightshelp"
        const val BRIGHTS_HELP_CIRCLE_COLOR = "brightshelpcirclecolor"
        const val BRIGHTS_HELP_COLOR = "brightshelpcolor"
        const val BRIGHTS_HELP_TEXT = "brightshelptext"
        const val CAMERA_ERROR_ALERT = "cameraerroralert"
        const val CAMERA_ERROR_ALERT_TITLE = "cameraerroralerttitle"
        /**
         * These two are values for the FACING key, not keys themselves.
         */
        const val CAMERA_FACING_FRONT = "front"
        const val CAMERA_FACING_BACK = "back"
        const val CAPTURE = "capture"
        const val CAPTURE_BACKGROUND_COLOR = "capturebackgroundcolor"
        const val CAPTURE_BRIGHTS_DETECTION_ENABLED = "capturebrightsdetectionenabled"
        const val CAPTURE_BRIGHTS_DETECTION_INFO_TEXT = "capturebrightsdetectioninfotext"
        const val CHECK_DOCUMENT_TEXT = "checkdocumenttext"
        const val CHECK_DOCUMENT_TEXT_COLOR = "checkdocumenttextcolor"
        /**
         * A value for PRIORITY, not a key.
         */
        const val CLASSIFICATION = "classification"
        const val CLOSE_BUTTON = "closebutton"
        const val CLOSE_BUTTON_IMAGE = "closebuttonimage"
        const val CONTINUE_BUTTON_BACKGROUND_COLOR = "continuebuttonbackgroundcolor"
        const val CONTINUE_BUTTON_ICON = "continuebuttonicon"
        const val CONTINUE_BUTTON_TEXT = "continuebuttontext"
        const val CONTINUE_BUTTON_TEXT_COLOR = "continuebuttontextcolor"
        const val CUT_IMAGE = "cutimage"
        const val CUT_SCREEN = "cut_screen"
        const val DOCUMENT_DETECTED_OK_LEVEL1_COLOR = "documentdetectedoklevel1color"
        const val DOCUMENT_DETECTED_OK_LEVEL2_COLOR = "documentdetectedoklevel2color"
        const val DOCUMENT_DETECTED_OK_LEVEL3_COLOR = "documentdetectedoklevel3color"
        const val DOCUMENT_DETECTED_OK_LEVEL4_COLOR = "documentdetectedoklevel4color"
        const val DOCUMENT_DETECTED_VERY_CLOSE_COLOR = "documentdetectedveryclosecolor"
        const val DOCUMENT_DETECTED_VERY_FAR_COLOR = "documentdetectedveryfarcolor"
        const val DOCUMENT_VERY_CLOSE = "documentveryclose"
        const val DOCUMENT_VERY_FAR = "documentveryfar"
        const val DRAW_RECTANGLE = "drawrectangle"
        const val ENABLE_RECTANGLE_DETECTION_AFTER_SMART_DETECTION = "enablerectangledetectionaftersmartdetection"
        const val EVALUATION_APP_BIDI_RETRIEVAL = "evaluation_app_bidi_retrieval"
        const val FACING = "facing"
        const val FIXED_RECTANGLE = "fixedrectangle"
        const val FIXED_TEMPLATE = "fixedtemplate"
        const val INFO_ALERT = "infoalert"
        const val INFO_ALERT_PASS = "infoalertpass"
        const val INFO_ALERT_SHOW = "infoalertshow"
        const val INFO_ALERT_TITLE = "infoalerttitle"
        const val INFO_ALERT_TITLE_PASS = "infoalerttitlepass"
        const val INFORMATIVE_TEXT_COLOR = "informativetextcolor"
        const val INFORMATION_BUTTON_ICON = "informationbuttonicon"
        const val ADVANCED_DETECTION_ENABLED = "advanceddetectionenabled"
        const val ADVANCED_DETECTION_OBVERSE_DELAY = "advanceddetectionobversedelay"
        const val ADVANCED_DETECTION_REVERSE_DELAY = "advanceddetectionreversedelay"
        const val ADVANCED_DETECTION_DEFERRED = "advanceddetectiondeferred"
        const val LOGGER_FACTORY_CLASS = "loggerfactoryclass"
        const val MEGAPIXELS = "megapixels"
        const val OBVERSE_DETECTION_DELAY = "obversedetectiondelay"
        const val OBVERSE_NOT_FOUND_TEXT = "obversenotfoundtext"
        /**
         * The only-obverse helpers read this key either as a single YES/NO or as document names
         * joined by DELIMITER.
         */
        const val ONLY_OBVERSE = "onlyobverse"
        const val ON_PICTURE_VIBRATION = "onpicturevibration"
        const val PASSPORT_NOT_FOUND_TEXT = "passportnotfoundtext"
        const val PERMISSION_REFUSED = "permissionrefused"
        const val PERMISSION_REFUSED_TITLE = "permissionrefusedtitle"
        const val POPUP_VALIDATION_BACKGROUND_COLOR = "popupvalidationbackgroundcolor"
        const val POPUP_VALIDATION_TEXT_COLOR = "popupvalidationtextcolor"
        const val POSITIVE_BUTTON_TEXT = "positivebuttontext"
        const val PRIORITY = "priority"
        const val REVERSE_DETECTION_DELAY = "reversedetectiondelay"
        const val REVERSE_NOT_FOUND_TEXT = "reversenotfoundtext"
        const val SCREEN_ORIENTATION = "screenorientation"
        /**
         * These two delay keys are the second arguments of the alias calls in initialize.
         */
        const val OBVERSE_RECTANGLE_DETECTION_AFTER_SMART_DETECTION_DELAY = "obverserectangledetectionaftersmartdetection"
        const val REVERSE_RECTANGLE_DETECTION_AFTER_SMART_DETECTION_DELAY = "reverserectangledetectionaftersmartdetection"
        const val REPEAT_BUTTON_BACKGROUND_COLOR = "repeatbuttonbackgroundcolor"
        const val REPEAT_BUTTON_ICON = "repeatbuttonicon"
        const val REPEAT_BUTTON_TEXT = "repeatbuttontext"
        const val REPEAT_BUTTON_TEXT_COLOR = "repeatbuttontextcolor"
        const val REQUIREMENTS_ALERT_MESSAGE = "requirementsalertmessage"
        const val REQUIREMENTS_ALERT_TITLE = "requirementsalerttitle"
        const val SECONDS_WITHOUT_PICTURE = "secondsWithoutPicture"
        const val SECONDS_WITHOUT_SHUTTER_BUTTON_OBVERSE = "secondswithoutshutterbuttonobverse"
        const val SECONDS_WITHOUT_SHUTTER_BUTTON_REVERSE = "secondswithoutshutterbuttonreverse"
        const val SECONDS_WITH_SHUTTER_BUTTON_MESSAGE = "secondswithshutterbuttonmessage"
        const val SHOW_DOCUMENT = "showdocument"
        const val SHOW_TUTORIAL = "showtutorial"
        const val SHUTTER_BUTTON_BACKGROUND_COLOR = "shutterbuttonbackgroundcolor"
        const val SHUTTER_BUTTON_BORDER_COLOR = "shutterbuttonbordercolor"
        const val SHUTTER_BUTTON_MESSAGE = "shutterbuttonmessage"
        const val SHUTTER_BUTTON_MESSAGE_BACKGROUND_COLOR = "shutterbuttonmessagebackgroundcolor"
        const val SHUTTER_BUTTON_MESSAGE_TEXT_COLOR = "shutterbuttonmessagetextcolor"
        const val SHUTTER_BUTTON_SHOW = "shutterbuttonshow"
        const val TEXT_BACKGROUND_COLOR = "textbackgroundcolor"
        const val TICK_CIRCLE_COLOR = "tickcirclecolor"
        const val TICK_COLOR = "tickcolor"
        const val TUTORIAL_ALTERNATIVE_PATH = "tutorialalternativepath"
        const val TUTORIAL_BACKGROUND_COLOR = "tutorialbackgroundcolor"
        const val TUTORIAL_CONTINUE_BUTTON_COLOR = "tutorialcontinuebuttoncolor"
        const val TUTORIAL_CONTINUE_BUTTON_TEXT = "tutorialcontinuebuttontext"
        const val TUTORIAL_CONTINUE_BUTTON_TEXT_COLOR = "tutorialcontinuebuttontextcolor"
        const val TUTORIAL_GIF_PATH = "tutorialgifpath"
        const val TUTORIAL_TEXT = "tutorialtext"
        const val TUTORIAL_TEXT_COLOR = "tutorialtextcolor"
        const val TUTORIAL_TITLE = "tutorialtitle"
        const val TUTORIAL_TITLE_COLOR = "tutorialtitlecolor"
        const val USER_INFO = "userinfo"
        const val VALIDATE_DOCUMENT_BUTTONS_WIDTH_DIVISOR = "validatedocumentbuttonswidthdivisor"
        const val VALIDATION_BACKGROUND_COLOR = "validationbackgroundcolor"
        const val TUTORIAL_SCREEN_ORIENTATION = "tutorialscreenorientation"
        /**
         * This key and the user-help keys below are written in mixed case, unlike most keys in
         * this object.
         */
        const val SHOW_USER_HELP = "showUserHelp"
        const val WHITE = "white"

        const val USER_HELP_DIALOG_MESSAGE = "userHelpDialogMessage"
        const val USER_HELP_DIALOG_NEGATIVE_BUTTON = "userHelpDialogNegativeButton"
        const val USER_HELP_DIALOG_POSITIVE_BUTTON = "userHelpDialogPositiveButton"
        const val USER_HELP_DIALOG_TITLE = "userHelpDialogTitle"
        const val USER_HELP_TEXT = "userHelpText"
    }
}
