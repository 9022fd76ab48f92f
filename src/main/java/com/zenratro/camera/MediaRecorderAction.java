package com.zenratro.camera;

import android.media.MediaRecorder;

/**
 * A {@link CameraAction} that is handed the media recorder before it runs.
 */
public abstract class MediaRecorderAction implements CameraAction {

    protected MediaRecorder mediaRecorder;

    public void setMediaRecorder(MediaRecorder mediaRecorder) {
        this.mediaRecorder = mediaRecorder;
    }
}
