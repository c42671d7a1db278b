package com.dorderex.mdcalc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
