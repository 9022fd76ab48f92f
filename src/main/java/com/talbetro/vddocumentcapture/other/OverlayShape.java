/*
 * Lists the two overlay outlines: a rounded rectangle or a face oval.
 */
package com.talbetro.vddocumentcapture.other;

public enum OverlayShape {
    ROUNDED_RECTANGLE,
    FACE_OVAL
}
