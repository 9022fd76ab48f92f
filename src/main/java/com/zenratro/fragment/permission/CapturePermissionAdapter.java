/*
 * Implements every CapturePermissionListener callback with an empty body, so a subclass overrides
 * only the permission events it needs; being abstract, it must be subclassed before use.
 */
package com.zenratro.fragment.permission;

/**
 * Adapter for {@link CapturePermissionListener} callback.
 */
public abstract class CapturePermissionAdapter implements CapturePermissionListener {

    @Override
    public void onCapturePermissionGranted(Object libraryParameters, String permission) {
    }

    @Override
    public void onCapturePermissionDenied(Object libraryParameters, String permission) {
    }

    @Override
    public void onCapturePermissionsGranted(Object libraryParameters) {
    }

    @Override
    public void onCapturePermissionsDenied(Object libraryParameters) {
    }

    /**
     * Called when some or all requested permissions stay ungranted.
     */
    @Override
    public void onCapturePermissionsIncomplete(Object libraryParameters) {
    }

}
