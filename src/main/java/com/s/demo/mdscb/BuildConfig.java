package com.s.demo.mdscb;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
