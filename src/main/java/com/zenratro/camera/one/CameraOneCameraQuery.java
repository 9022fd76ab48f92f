package com.zenratro.camera.one;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import com.zenratro.camera.AbstractCameraQuery;
import com.zenratro.camera.CameraNotFoundException;
import com.zenratro.camera.picture.SimplePictureFactory;

import java.util.List;

/**
 * Finds a Camera 1 device with the requested facing, preferring one that can focus on request if asked to.
 */
class CameraOneCameraQuery extends AbstractCameraQuery<CameraOneCamera> {

    @Override
    public CameraOneCamera execute() throws CameraNotFoundException {
        int wanted = (facing == com.zenratro.camera.Camera.Facing.FRONT) ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK;
        int found = -1;
        CameraInfo info = new CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != wanted) {
                continue;
            }
            if (found < 0) {
                found = id;
            }
            if (!preferAutoFocus || hasAutoFocus(id)) {
                found = id;
                break;
            }
        }
        if (found < 0) {
            throw new CameraNotFoundException(String.format("No camera facing %s.", facing));
        }
        return new CameraOneCamera(found, new SimplePictureFactory(), new CameraOneParametersBuilderFactory());
    }

    private static boolean hasAutoFocus(int id) {
        Camera camera = null;
        try {
            camera = Camera.open(id);
            List<String> modes = camera.getParameters().getSupportedFocusModes();
            return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
