package com.priderio.herorun;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
