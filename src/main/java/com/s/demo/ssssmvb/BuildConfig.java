package com.s.demo.ssssmvb;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
