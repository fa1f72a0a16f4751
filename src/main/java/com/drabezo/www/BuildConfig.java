package com.drabezo.www;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
