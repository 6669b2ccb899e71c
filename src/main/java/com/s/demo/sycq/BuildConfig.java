package com.s.demo.sycq;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
