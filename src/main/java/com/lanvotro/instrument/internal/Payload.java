package com.lanvotro.instrument.internal;

/**
 * Data that can be sent: as JSON text or its UTF-8 bytes.
 */
public interface Payload {
    byte[] toBytes();

    String toJsonString();
}
