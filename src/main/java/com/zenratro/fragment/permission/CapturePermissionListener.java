package com.zenratro.fragment.permission;

/**
 * Callback for permission requests.
 */
public interface CapturePermissionListener {

    /**
     * Fired if permission is granted.
     *
     * @param capture    component that is asking for the permission. It may be null if
     *                   not relevant.
     * @param permission permission granted.
     */
    void onCapturePermissionGranted(Object capture, String permission);

    /**
     * Fired if permission is denied.
     *
     * @param capture    component that is asking for the permission. It may be null if
     *                   not relevant.
     * @param permission permission denied.
     */
    void onCapturePermissionDenied(Object capture, String permission);

    /**
     * Fired if all permissions are granted.
     *
     * @param capture component that is asking for the permission. It may be null if
     *                not relevant.
     */
    void onCapturePermissionsGranted(Object capture);

    /**
     * Fired if all permissions are denied.
     *
     * @param capture component that is asking for the permission. It may be null if
     *                not relevant.
     */
    void onCapturePermissionsDenied(Object capture);

    /**
     * Fired if all or some permissions are not granted.
     *
     * @param capture component that is asking for the permission. It may be null if
     *                not relevant.
     */
    void onCapturePermissionsIncomplete(Object capture);

}
