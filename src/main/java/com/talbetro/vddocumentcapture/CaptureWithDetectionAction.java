/*
 * Camera action that hands a picture and its spatial detection result, both fixed at construction,
 * to the capture fragment's picture handler.
 */
package com.talbetro.vddocumentcapture;

import com.talbetro.vddocumentcapture.other.VDEnums;
import com.zenratro.camera.CameraAction;
import com.zenratro.camera.picture.Picture;
import com.zenratro.detect.spatial.SpatialDetectionResult;

public final class CaptureWithDetectionAction implements CameraAction {
    public final DocumentCaptureFragment fragment;
    public final Picture picture;
    public final SpatialDetectionResult detectionResult;

    public CaptureWithDetectionAction(
            DocumentCaptureFragment fragment,
            Picture picture,
            SpatialDetectionResult detectionResult
    ) {
        this.fragment = fragment;
        this.picture = picture;
        this.detectionResult = detectionResult;
    }


    @Override
    public final void execute(boolean isUserCaptureRequest) {
        this.fragment.onPictureCaptured(
                this.picture,
                this.detectionResult,
                VDEnums.VDCaptureType.VD_OBVERSE_WITHOUT_FLASH
        );
    }
}
