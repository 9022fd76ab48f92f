/*
 * Gives empty bodies to all three CapturePermissionDialogListener callbacks, so an abstract
 * subclass can override only the dialog events it cares about.
 */
package com.zenratro.fragment.permission;

import androidx.appcompat.app.AlertDialog;

/**
 * Adapter for {@link CapturePermissionDialogListener} callback.
 */
public abstract class CapturePermissionDialogAdapter implements CapturePermissionDialogListener {

    @Override
    public void onCapturePermissionsShow(AlertDialog dialog) {
    }

    @Override
    public void onClickCapturePermissionsAccepted(AlertDialog dialog) {
    }

    @Override
    public void onClickCapturePermissionsDenied(AlertDialog dialog) {
    }

}
