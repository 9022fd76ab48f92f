/*
 * Forwards each barcode region reported by the barcode manager to the owning fragment's capture
 * panel, which draws it using the fragment's context.
 */
package com.talbetro.vddocumentcapture;

import androidx.annotation.NonNull;

import com.zenratro.bidicode.IBidiCodeManagerDelegate;
import com.zenratro.bidicode.entities.BidiCodeRegion;

public final class BidiRegionDelegate implements IBidiCodeManagerDelegate {

    @NonNull
    public final DocumentCaptureFragment owner;

    public BidiRegionDelegate(@NonNull DocumentCaptureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void bidiRegionFound(BidiCodeRegion bidiCodeRegion) {
        owner.capturePanel.drawBidiRegion(owner.getContext(), bidiCodeRegion);
    }
}
