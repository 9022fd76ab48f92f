package com.talbetro.vddocumentcapture;

public abstract class OrdinalHelper {

    public static final int VALUES[] = {1, 2, 3, 4};

    // Turns a one-based value into a zero-based index; zero is not a valid value
    public static int decrement(int v) {
        // Zero throws a NullPointerException; otherwise 3 returns 2.
        if (v == 0) {
            throw null;
        }
        return v - 1;
    }
}
