package com.s.demo.rzjfthlb;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
