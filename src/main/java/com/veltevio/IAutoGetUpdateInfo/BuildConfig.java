package com.veltevio.IAutoGetUpdateInfo;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
