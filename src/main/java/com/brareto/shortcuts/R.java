package com.brareto.shortcuts;

public final class R {
    private R() {}
}
