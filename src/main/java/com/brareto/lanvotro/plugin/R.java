package com.brareto.lanvotro.plugin;

public final class R {
    private R() {}
}
