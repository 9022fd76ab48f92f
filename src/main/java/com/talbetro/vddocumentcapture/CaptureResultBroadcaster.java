/*
 * Publishes capture results as broadcasts from the fragment. sendImageCaptured writes the image as
 * a JPEG in private storage. It then broadcasts the path with the capture type, a copy of the
 * document names, the fragment's blurry flag, and the brights and cut flags. finishOnUiThread
 * asks, on the UI thread, for the fragment to be finished, but only when finishOnCapture was set.
 */
package com.talbetro.vddocumentcapture;

import android.content.Intent;

import com.talbetro.vddocumentcapture.other.VDEnums;
import com.zenratro.log.Log;
import com.zenratro.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the {@link CaptureEventListener} interface.
 * It takes captured data from the SDK and broadcasts it to the host application
 */
public final class CaptureResultBroadcaster implements CaptureEventListener {
    public final DocumentCaptureFragment fragment;
    public final VDEnums.VDCaptureType captureType;
    public final List documentNames;
    public final boolean hasBrights;
    public final boolean finishOnCapture;

    public CaptureResultBroadcaster(
            DocumentCaptureFragment fragment,
            VDEnums.VDCaptureType captureType,
            List documentNames,
            boolean hasBrights,
            boolean finishOnCapture) {

        this.fragment = fragment;
        this.captureType = captureType;
        this.documentNames = documentNames;
        this.hasBrights = hasBrights;
        this.finishOnCapture = finishOnCapture;
    }

    @Override
    public final void sendImageCaptured(byte[] imageData, boolean isCaptureProcessed) {
        try {
            // Processed images get the suffix _crop, so a processed and an unprocessed image of
            // one capture type are saved under different names.
            String fileName = isCaptureProcessed ? captureType.name() + "_crop" : captureType.name();
            String absolutePath = Util.saveJpgInPrivateLocation(fragment.requireActivity(), imageData, fileName);
            // A null path means nothing is broadcast; the case is only logged.
            if (absolutePath == null) {
                Log.w(DocumentCaptureFragment.LOG_TAG, "The path argument is null.");
                return;
            }

            Intent intent = new Intent("com.zenratro.documentCapture.documentFragment.imageCaptured");
            intent.putExtra("com.zenratro.documentCapture.documentFragment.imageCaptured.path", absolutePath);
            intent.putExtra("com.zenratro.documentCapture.documentFragment.imageCaptured.type", captureType);
            // The names are copied into a new ArrayList, the type putStringArrayListExtra takes.
            intent.putStringArrayListExtra("com.zenratro.documentCapture.documentFragment.imageCaptured.documents", new ArrayList(documentNames));
            // Read at broadcast time from the flag CameraController sets for the last analysed
            // picture.
            intent.putExtra("com.zenratro.documentCapture.documentFragment.imageCaptured.blurry", fragment.pictureOutOfFocus.get());
            intent.putExtra("com.zenratro.documentCapture.documentFragment.imageCaptured.hasBrights", hasBrights);
            intent.putExtra("com.zenratro.documentCapture.documentFragment.imageCaptured.cut", isCaptureProcessed);
            fragment.broadcastIntent(intent);
        } catch (IllegalStateException | IOException e) {
            // requireActivity throws IllegalStateException when the fragment is not attached; that
            // error and write failures are logged and nothing is sent.
            Log.e(DocumentCaptureFragment.LOG_TAG, e);
        }
    }

    @Override
    public final void finishOnUiThread() {
        fragment.runOnUiThread(() -> broadcastFinish(finishOnCapture));
    }

    /**
     * Sends the finish action, with its same-named extra set to true, only when finish is true.
     */
    public final void broadcastFinish(boolean finish) {
        if (finish) {
            Intent intent = new Intent("com.zenratro.documentCapture.documentFragment.finishFragment");
            intent.putExtra("com.zenratro.documentCapture.documentFragment.finishFragment", true);
            fragment.broadcastIntent(intent);
        }
    }
}
