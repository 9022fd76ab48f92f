/*
 * Declares a single no-argument release method for implementing classes to provide.
 */
package com.lanvotro.instrument.internal;

public interface Clearable {
    void release();
}
