package com.talbetro.vddocumentcapture;

import androidx.annotation.NonNull;

import com.zenratro.fragment.requirement.HardwareRequirementAdapter;

public final class HardwareRequirementFailureListener extends HardwareRequirementAdapter {

    public final DocumentCaptureFragment activity;

    public HardwareRequirementFailureListener(@NonNull final DocumentCaptureFragment activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onHardwareRequirementsFailed(@NonNull final Object fragment) {
        this.activity.runOnUiThread(() -> this.activity.cameraFailureAlert());
    }

}
