package com.lanvotro.instrument.internal;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.SwitchCompat;

public final class SwitchSnapshot extends CustomDrawable {
    public SwitchSnapshot(View view) {
        super(view);
    }

    @Override
    public final void capture(View view) {
        Drawable trackBg = null, thumbBg = null;
        if (ViewTypes.isSwitchCompat(view)) {
            SwitchCompat compat = (SwitchCompat) view;
            trackBg = compat.getTrackDrawable();
            thumbBg = compat.getThumbDrawable();
        } else if (view instanceof Switch) {
            Switch sw = (Switch) view;
            trackBg = sw.getTrackDrawable();
            thumbBg = sw.getThumbDrawable();
        }

        if (thumbBg instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) thumbBg;
            Drawable resolvedDrawable = Strings.extractLayer(layerDrawable);
            if (resolvedDrawable != null) {
                thumbBg = resolvedDrawable;
            }
        }

        if (trackBg == null || thumbBg == null) {
            return;
        }
        final Rect trackBounds = trackBg.getBounds();
        final Rect thumbBounds = thumbBg.getBounds();
        setBounds(Math.min(thumbBounds.left, trackBounds.left),
                Math.min(thumbBounds.top, trackBounds.top),
                Math.max(thumbBounds.right, trackBounds.right),
                Math.max(thumbBounds.bottom, trackBounds.bottom));

        Drawable.ConstantState cs = thumbBg.getConstantState();
        if (cs != null) {
            version = cs.hashCode();
            if (((CompoundButton) view).isChecked()) {
                ++version;
            }
        }
    }
}
