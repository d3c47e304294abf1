package com.evrevio.MalaysiaTripPlanner;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
