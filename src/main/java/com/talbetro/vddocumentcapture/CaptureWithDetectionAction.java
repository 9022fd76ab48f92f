package com.talbetro.vddocumentcapture;

import com.talbetro.vddocumentcapture.other.VDEnums;
import com.zenratro.camera.CameraAction;
import com.zenratro.camera.picture.Picture;
import com.zenratro.detect.spatial.SpatialDetectionResult;

public final class CaptureWithDetectionAction implements CameraAction {
    public final DocumentCaptureFragment activity;
    public final Picture picture;
    public final SpatialDetectionResult detectionResult;

    public CaptureWithDetectionAction(
            DocumentCaptureFragment activity,
            Picture picture,
            SpatialDetectionResult detectionResult
    ) {
        this.activity = activity;
        this.picture = picture;
        this.detectionResult = detectionResult;
    }


    @Override
    public final void execute(boolean isUserCaptureRequest) {
        this.activity.onPictureCaptured(
                this.picture,
                this.detectionResult,
                VDEnums.VDCaptureType.VD_OBVERSE_WITHOUT_FLASH
        );
    }
}
