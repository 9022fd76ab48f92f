package com.zenratro.fragment.permission;

import androidx.appcompat.app.AlertDialog;

/**
 * Callback for the permission explanation dialog.
 */
public interface CapturePermissionDialogListener {

    /**
     * Fired when the explanation is shown.
     *
     * @param dialog the permission dialog.
     */
    void onCapturePermissionsShow(AlertDialog dialog);

    /**
     * Fired if the user accepts the permissions.
     *
     * @param dialog the permission dialog.
     */
    void onClickCapturePermissionsAccepted(AlertDialog dialog);

    /**
     * Fired if the user denies the permissions.
     *
     * @param dialog the permission dialog.
     */
    void onClickCapturePermissionsDenied(AlertDialog dialog);

}
