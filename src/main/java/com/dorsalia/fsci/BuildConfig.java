package com.dorsalia.fsci;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
