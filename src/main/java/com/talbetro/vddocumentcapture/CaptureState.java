package com.talbetro.vddocumentcapture;

import androidx.annotation.Nullable;

import com.talbetro.vddocumentcapture.document.DocumentFace;

/**
 * States of the document capture screen. The view model keeps the ordinal; the capture fragment reads ordinal 5 as
 * the obverse (or passport) being captured and ordinal 7 as the reverse being captured.
 */
public enum CaptureState {
    CALCULATING_AWAITING(false, null, false),
    CALCULATING_FPS(false, null, false),
    AWAIT_DOCUMENT(false, null, false),
    SEARCHING_OBVERSE(true, DocumentFace.OBVERSE, false),
    SEARCHING_PASSPORT(true, DocumentFace.OBVERSE, false),
    ANALYZING_OBVERSE(false, DocumentFace.OBVERSE, true),
    SEARCHING_REVERSE(true, DocumentFace.REVERSE, false),
    ANALYZING_REVERSE(false, DocumentFace.REVERSE, true);

    // Looking for the document: help texts, proximity colours and corner arrows are shown.
    public final boolean searching;
    public final boolean obverse;
    public final boolean reverse;
    public final boolean advanced;
    // Looking for or analysing the document: frames are analysed and the shutter button may appear.
    public final boolean active;
    public final boolean analysing;
    // Every state but the wait for the camera handles preview frames.
    public final boolean detecting;
    @Nullable
    public final Object frameListener;
    // A picture is being taken: a camera error retries it.
    public final boolean needsRetry;
    @Nullable
    public final DocumentFace documentFace;
    public final boolean ignoresProximity;
    public final boolean clearsTint;

    CaptureState(boolean searching, @Nullable DocumentFace face, boolean analyzing) {
        this.searching = searching;
        this.documentFace = face;
        this.obverse = face == DocumentFace.OBVERSE;
        this.reverse = face == DocumentFace.REVERSE;
        this.advanced = searching;
        this.active = face != null;
        this.analysing = face != null;
        this.detecting = ordinal() > 0;
        this.frameListener = ordinal() > 0 && ordinal() != 2 ? this : null;
        this.needsRetry = analyzing;
        this.ignoresProximity = face == null;
        this.clearsTint = !searching;
    }

    public boolean isSearching() {
        return searching;
    }

    public boolean isObverse() {
        return obverse;
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean isHelpState() {
        return searching;
    }
}
