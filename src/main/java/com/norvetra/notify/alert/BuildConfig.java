package com.norvetra.notify.alert;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
