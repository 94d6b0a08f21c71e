package com.dalvitro.talkDictate;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dalvitro.talkDictate";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 810;
    public static final String VERSION_NAME = "talkDictate 8.0.10";
}
