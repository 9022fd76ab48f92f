/*
 * Replacement for ML Kit's BarcodeScanning entry point (ML Kit is not served): hands out ZXing-backed
 * BarcodeScanner clients.
 */
package com.google.mlkit.vision.barcode;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
