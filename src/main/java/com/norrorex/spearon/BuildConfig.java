package com.norrorex.spearon;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
