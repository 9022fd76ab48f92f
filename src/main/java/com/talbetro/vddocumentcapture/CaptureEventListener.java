package com.talbetro.vddocumentcapture;

public interface CaptureEventListener {
}
