package com.zenratro.view.surface;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * A {@link TextureView.SurfaceTextureListener} that ignores every event; subclasses override the ones they need.
 */
public abstract class SurfaceTextureAdapter implements TextureView.SurfaceTextureListener {

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
