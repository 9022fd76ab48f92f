/*
 * Single-method callback with no arguments or result, run through execute.
 */
package com.lanvotro.instrument.internal;

interface Action {
    void execute();
}
