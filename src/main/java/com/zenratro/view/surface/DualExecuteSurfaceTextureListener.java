package com.zenratro.view.surface;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Hands each event of a texture view on to two listeners, the screen's (fragment) and the camera's.
 */
public class DualExecuteSurfaceTextureListener implements TextureView.SurfaceTextureListener {

    private volatile TextureView.SurfaceTextureListener fragmentSurfaceTextureListener;
    private volatile TextureView.SurfaceTextureListener cameraSurfaceTextureListener;

    public void setFragmentSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        this.fragmentSurfaceTextureListener = listener;
    }

    public void setCameraSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        this.cameraSurfaceTextureListener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        TextureView.SurfaceTextureListener fragment = fragmentSurfaceTextureListener;
        TextureView.SurfaceTextureListener camera = cameraSurfaceTextureListener;
        if (fragment != null) fragment.onSurfaceTextureAvailable(surface, width, height);
        if (camera != null) camera.onSurfaceTextureAvailable(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        TextureView.SurfaceTextureListener fragment = fragmentSurfaceTextureListener;
        TextureView.SurfaceTextureListener camera = cameraSurfaceTextureListener;
        if (fragment != null) fragment.onSurfaceTextureSizeChanged(surface, width, height);
        if (camera != null) camera.onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        TextureView.SurfaceTextureListener fragment = fragmentSurfaceTextureListener;
        TextureView.SurfaceTextureListener camera = cameraSurfaceTextureListener;
        boolean release = true;
        if (fragment != null) release = fragment.onSurfaceTextureDestroyed(surface);
        if (camera != null) release &= camera.onSurfaceTextureDestroyed(surface);
        return release;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        TextureView.SurfaceTextureListener fragment = fragmentSurfaceTextureListener;
        TextureView.SurfaceTextureListener camera = cameraSurfaceTextureListener;
        if (fragment != null) fragment.onSurfaceTextureUpdated(surface);
        if (camera != null) camera.onSurfaceTextureUpdated(surface);
    }
}
