package com.zenratro.detect

/**
 * Every detector is off by default, so a default instance has isImageAnalysisEnabled false.
 * Thresholds and areas apply only when their matching flag is true.
 */
data class ImageAnalysis(
    /**
     * Whether to detect UNDER exposed images or not
     */
    val underExposureDetectionEnabled: Boolean = false,
    /**
     * Lower level of gray in an image considered as UNDER exposed (0 - 255)
     */
    val underExposureThreshold: Int = UNDER_EXPOSED_THRESHOLD,
    /**
     * Whether to detect OVER exposed images or not
     */
    val overExposureDetectionEnabled: Boolean = false,
    /**
     * Lower level of gray in an image considered as OVER exposed (0 - 255)
     */
    val overExposureThreshold: Int = OVER_EXPOSED_THRESHOLD,
    /**
     * Whether to detect OUT OF FOCUS images or not
     */
    val outOfFocusDetectionEnabled: Boolean = false,
    /**
     * Lower level of noise perceived in an image considered as OUT OF FOCUS
     */
    val outOfFocusThreshold: Double = OUT_OF_FOCUS_THRESHOLD,
    /**
     * Whether to detect 'light blobs' or not
     */
    val detectLightBlobs: Boolean = false,
    /**
     * Minimal area of a 'light blob' to be detected
     */
    val lightBlobMinArea: Double = MIN_AREA_FOR_BRIGHT,
    /**
     * Maximal area of a 'light blob' to be detected
     */
    val lightBlobMaxArea: Double = MAX_AREA_FOR_BRIGHT,
    /**
     * Lower level of gray in a 'light blob' to be detected (0 - 255)
     */
    val lightBlobIntensity: Double = INTENSITY_FOR_BRIGHT,
    /**
     * Whether to detect camera flash or not
     */
    val detectCameraFlash: Boolean = false,
    /**
     * Minimal area of a 'camera flash' to be detected
     */
    val cameraFlashMinArea: Double = MIN_AREA_FOR_FLASH,
    /**
     * Maximal area of a 'camera flash' to be detected
     */
    val cameraFlashMaxArea: Double = MAX_AREA_FOR_FLASH,
    /**
     * Lower level of gray in a 'camera flash' to be detected
     */
    val cameraFlashIntensity: Double = INTENSITY_FOR_FLASH
) {
    /**
     * This is computed once at construction; copy() builds a new instance, so the value is
     * recomputed there.
     */
    val isImageAnalysisEnabled: Boolean =
        underExposureDetectionEnabled ||
                overExposureDetectionEnabled ||
                outOfFocusDetectionEnabled ||
                detectLightBlobs ||
                detectCameraFlash
}
