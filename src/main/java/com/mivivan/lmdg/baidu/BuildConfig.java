package com.mivivan.lmdg.baidu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
