package com.renvirio.android.basketball;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
