package com.talbetro.vddocumentcapture;

/**
 * Receives what a picture processing task yields.
 */
public interface CaptureEventListener {
    // A JPEG of the capture; isCaptureProcessed tells a crop from the full picture
    void sendImageCaptured(byte[] imageData, boolean isCaptureProcessed);

    // The processing of the picture ended
    void finishOnUiThread();
}
