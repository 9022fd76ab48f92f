package com.talbetro.vddocumentcapture;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zenratro.fragment.permission.CapturePermissionDialogAdapter;

public final class DocumentCapturePermissionDialogListener extends CapturePermissionDialogAdapter {

    public final DocumentCaptureFragment fragment;

    public DocumentCapturePermissionDialogListener(@NonNull final DocumentCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClickCapturePermissionsDenied(@NonNull final AlertDialog dialog) {
        final Intent intent = new Intent("com.zenratro.documentCapture.documentFragment.finishFragment");
        intent.putExtra("com.zenratro.documentCapture.documentFragment.finishFragment", false);
        this.fragment.broadcastIntent(intent);
    }

    @Override
    public final void onClickCapturePermissionsAccepted(@NonNull final AlertDialog dialog) {
        // No finish activity
    }

    @Override
    public final void onCapturePermissionsShow(@NonNull final AlertDialog dialog) {
        final int color = this.fragment.getResources().getColor(R.color.vd_document_dialog_button);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
    }

}
