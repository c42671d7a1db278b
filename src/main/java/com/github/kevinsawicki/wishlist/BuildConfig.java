package com.github.kevinsawicki.wishlist;

public final class BuildConfig {
    final public static boolean DEBUG = true;
}
