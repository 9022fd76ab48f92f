package com.talbetro.vddocumentcapture;

import androidx.annotation.NonNull;

import com.zenratro.fragment.requirement.HardwareRequirementAdapter;

public final class HardwareRequirementFailureListener extends HardwareRequirementAdapter {

    public final DocumentCaptureFragment fragment;

    public HardwareRequirementFailureListener(@NonNull final DocumentCaptureFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onHardwareRequirementsFailed(@NonNull final Object fragment) {
        this.fragment.runOnUiThread(() -> this.fragment.cameraFailureAlert());
    }

}
