package com.talbetro.vddocumentcapture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;

import com.talbetro.vddocumentcapture.config.VDDocumentConfiguration;
import com.talbetro.vddocumentcapture.document.DocumentFace;
import com.talbetro.vddocumentcapture.other.Arrow;
import com.talbetro.vddocumentcapture.other.DocumentRectangleOrFace;
import com.talbetro.vddocumentcapture.other.LightSpotsView;
import com.talbetro.vddocumentcapture.other.Rectangle;
import com.zenratro.bidicode.entities.BidiCodeRegion;
import com.zenratro.config.Configuration;
import com.zenratro.config.IllegalColorValueException;
import com.zenratro.config.PropertyNameNotFoundException;
import com.zenratro.fragment.DasCaptureFragment;
import com.zenratro.lib.entities.resources.Document;
import com.zenratro.resource.database.IBlockingResourcesDatabase;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the capture screen draws over the camera preview: the reference frame tinted by the detection, the detected
 * document's rectangle, the corner arrows, the light spots, the help and informative texts; and the timer that
 * reports the time without a capture (also called the capture overlay).
 */
public final class CapturePanel {
    public final DocumentCaptureFragment fragment;
    public final DasCaptureFragment captureFragment;
    public int secondsWithoutCapture;
    public boolean blocked = false;
    // Views, set by the capture fragment when it creates its layout
    public Arrow arrowTopLeft;
    public Arrow arrowTopRight;
    public Arrow arrowBottomLeft;
    public Arrow arrowBottomRight;
    public DocumentRectangleOrFace documentRectangle;
    public ImageView helpImage;
    public LightSpotsView lightSpotsView;
    public Rectangle rectangleEspDni;
    public TextView helpTextView;
    public ImageView tickView;
    // The same views in the roles the helper tasks give them (set by configure)
    public ImageView imageView;
    public View flipView;
    public TextView messageView;
    public View buttonLayout;
    public boolean isAlternateLayout = false;
    public boolean showCorners;
    // Texts and colours from the configuration
    public CharSequence passportText = "";
    public CharSequence alternateText = "";
    public CharSequence defaultText = "";
    public CharSequence defaultState = "";
    public CharSequence obverseState = "";
    public CharSequence reverseState = "";
    public CharSequence passportState = "";
    public CharSequence veryFarState = "";
    public CharSequence veryCloseState = "";
    public int backgroundColor;
    public int textColor;
    public int colorFar;
    public int colorMedium;
    public int colorNear;
    // Help level (1 to 4) and the help text to show
    public int helpTextState = 1;
    public CharSequence currentText = "";
    // Tint of the reference frame (-1: none) and the capture state shown
    public final AtomicInteger tintColor = new AtomicInteger(-1);
    public final AtomicInteger captureState = new AtomicInteger(-1);
    @Nullable
    public HandlerThreadPair threads;

    public CapturePanel(@NonNull final DocumentCaptureFragment fragment) {
        this.fragment = fragment;
        this.captureFragment = fragment;
    }

    public void configure(final Activity activity, final VDDocumentConfiguration configuration)
            throws IllegalColorValueException, PropertyNameNotFoundException {
        imageView = helpImage;
        flipView = documentRectangle;
        messageView = helpTextView;
        buttonLayout = tickView;
        showCorners = configuration.getBoolean(VDDocumentConfiguration.ARROWS);
        final int[] arrowColors = {
                configuration.getColor(VDDocumentConfiguration.ARROW_COLOR_1),
                configuration.getColor(VDDocumentConfiguration.ARROW_COLOR_2),
                configuration.getColor(VDDocumentConfiguration.ARROW_COLOR_3),
                configuration.getColor(VDDocumentConfiguration.ARROW_COLOR_4),
                configuration.getColor(VDDocumentConfiguration.ARROW_COLOR_5)};
        for (Arrow arrow : new Arrow[]{arrowTopLeft, arrowTopRight, arrowBottomLeft, arrowBottomRight}) {
            arrow.setPaths(arrowColors);
        }
        colorMedium = configuration.getColor(VDDocumentConfiguration.DOCUMENT_DETECTED_OK_LEVEL1_COLOR);
        colorFar = configuration.getColor(VDDocumentConfiguration.DOCUMENT_DETECTED_OK_LEVEL2_COLOR);
        colorNear = configuration.getColor(VDDocumentConfiguration.DOCUMENT_DETECTED_OK_LEVEL3_COLOR);
        backgroundColor = configuration.getColor(VDDocumentConfiguration.TEXT_BACKGROUND_COLOR);
        textColor = configuration.getColor(VDDocumentConfiguration.INFORMATIVE_TEXT_COLOR);
        obverseState = html(configuration.getString(VDDocumentConfiguration.OBVERSE_NOT_FOUND_TEXT));
        reverseState = html(configuration.getString(VDDocumentConfiguration.REVERSE_NOT_FOUND_TEXT));
        passportState = html(configuration.getString(VDDocumentConfiguration.PASSPORT_NOT_FOUND_TEXT));
        veryFarState = html(configuration.getString(VDDocumentConfiguration.DOCUMENT_VERY_FAR));
        veryCloseState = html(configuration.getString(VDDocumentConfiguration.DOCUMENT_VERY_CLOSE));
        alternateText = configuration.getString(VDDocumentConfiguration.OBVERSE_NOT_FOUND_TEXT);
        defaultText = configuration.getString(VDDocumentConfiguration.REVERSE_NOT_FOUND_TEXT);
        passportText = configuration.getString(VDDocumentConfiguration.PASSPORT_NOT_FOUND_TEXT);
        secondsWithoutCapture = configuration.getInteger(VDDocumentConfiguration.SECONDS_WITHOUT_PICTURE);
        helpTextView.setBackgroundColor(backgroundColor);
        helpTextView.setTextColor(textColor);
    }

    private static CharSequence html(final String text) {
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    // Draws the reference frame with the current tint
    public void updateRegion(final Activity activity, final Rect region, final Point displaySize) {
        if (region == null || displaySize == null || !(activity instanceof FragmentActivity)) {
            return;
        }
        final int tint = tintColor.get();
        documentRectangle.showRectangle(tint == -1 ? Color.WHITE : tint, region,
                Math.min(displaySize.x, displaySize.y), (FragmentActivity) activity);
    }

    public void configureRegion(final Activity activity, final Rect region, final Point displaySize) {
        if (activity instanceof FragmentActivity) {
            positionPanel((FragmentActivity) activity, region, displaySize);
        }
    }

    // Places the help text over the reference frame and draws the frame
    public void positionPanel(final FragmentActivity activity, final Rect region, final Point displaySize) {
        if (region != null && helpTextView != null) {
            helpTextView.setY(Math.max(0, region.top - helpTextView.getHeight()));
        }
        updateRegion(activity, region, displaySize);
    }

    // Back to the state before any detection: no tint, no arrows, no rectangles, no light spots
    public void reset() {
        tintColor.set(-1);
        fragment.runOnUiThread(() -> {
            for (Arrow arrow : new Arrow[]{arrowTopLeft, arrowTopRight, arrowBottomLeft, arrowBottomRight}) {
                arrow.updateArrow(null, null, 0);
            }
            rectangleEspDni.setRect(null);
            lightSpotsView.setRects(java.util.Collections.emptyList());
        });
    }

    public void show() {
        messageView.setVisibility(View.VISIBLE);
    }

    public void clearAll() {
        clearHelp();
        lightSpotsView.setRects(java.util.Collections.emptyList());
    }

    public void clearHelp() {
        synchronized (this) {
            currentText = "";
        }
    }

    public void setHelpTextValue(final CharSequence text) {
        synchronized (this) {
            currentText = text == null ? "" : text;
        }
    }

    // The light spots found on the document
    public void setDocumentList(final List<Rect> lightBlobs) {
        lightSpotsView.setRects(lightBlobs);
        lightSpotsView.postInvalidate();
    }

    public void setDocumentRect(@Nullable final Rect rect) {
        drawDocumentRect(rect);
    }

    public void drawDocumentRect(@Nullable final Rect rect) {
        fragment.runOnUiThread(() -> rectangleEspDni.setRect(rect));
    }

    // Draws a barcode's region, given relative to the reference frame
    public void drawBidiRegion(final Context context, final BidiCodeRegion region) {
        final Rect reference = fragment.mReferenceImageRegion;
        if (reference == null) {
            return;
        }
        final Rect rect = new Rect(
                reference.left + Math.round(region.getX() * reference.width()),
                reference.top + Math.round(region.getY() * reference.height()),
                reference.left + Math.round((region.getX() + region.getW()) * reference.width()),
                reference.top + Math.round((region.getY() + region.getH()) * reference.height()));
        drawDocumentRect(rect);
    }

    // The informative text of the face being searched (none when no face is given)
    public void setDetectedText(@Nullable final String documentId, @Nullable final DocumentFace face,
                                @Nullable final Rect region, final IBlockingResourcesDatabase database) {
        fragment.runOnUiThread(() -> {
            if (face == null) {
                messageView.setText("");
                messageView.setVisibility(View.INVISIBLE);
                return;
            }
            final CharSequence text = face == DocumentFace.REVERSE ? reverseState
                    : documentId != null && Document.isPassport(documentId) ? passportState : obverseState;
            messageView.setText(text);
            messageView.setVisibility(View.VISIBLE);
        });
    }

    // Makes sure the capture thread runs
    public void attachThreads(final HandlerThreadPair threads) {
        this.threads = threads;
        if (threads.captureThread == null) {
            final HandlerThread thread = new HandlerThread("capture");
            thread.start();
            threads.captureThread = thread;
            threads.captureHandler = null;
        }
        if (threads.captureHandler == null) {
            threads.captureHandler = new Handler(threads.captureThread.getLooper());
        }
    }

    // Notices the delegate after the configured seconds without a capture (the capture thread holds only this notice)
    public void startProcessing(final FragmentActivity activity, final VDDocumentConfiguration configuration,
                                final HandlerThreadPair threads) {
        if (threads.captureHandler != null && !threads.captureHandler.hasMessages(0)) {
            launchCapture(activity, configuration, threads);
        }
    }

    // Schedules the next notice
    public void launchCapture(final Activity activity, final Configuration configuration, final HandlerThreadPair threads) {
        if (threads.captureHandler != null && secondsWithoutCapture > 0) {
            threads.captureHandler.postDelayed(new CaptureLaunchTask(this, activity, configuration, threads),
                    secondsWithoutCapture * 1000L);
        }
    }

    public static void releaseThreads(final HandlerThreadPair threads) {
        if (threads.captureHandler != null) {
            threads.captureHandler.removeCallbacksAndMessages(null);
        }
    }
}
