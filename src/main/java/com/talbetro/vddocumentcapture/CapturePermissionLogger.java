package com.talbetro.vddocumentcapture;

import androidx.annotation.NonNull;

import com.zenratro.fragment.permission.CapturePermissionAdapter;
import com.zenratro.logger.Logger;
import com.zenratro.logger.VDLogger;

public final class CapturePermissionLogger extends CapturePermissionAdapter {

    public CapturePermissionLogger() {
        super();
    }

    @Override
    public final void onCapturePermissionsGranted(@NonNull final Object fragment) {
        VDLogger.log(Logger.Tag.CAMERA_PERMISSION, "true");
    }

    @Override
    public final void onCapturePermissionsDenied(@NonNull final Object fragment) {
        VDLogger.log(Logger.Tag.CAMERA_PERMISSION, "onRequestPermissionsResult false");
    }

}
