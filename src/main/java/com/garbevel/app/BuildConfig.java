package com.garbevel.app;

public final class BuildConfig {
	public static final String APPLICATION_ID = "com.garbevel.app";
	public static final String BUILD_TYPE = "release";
	public static final boolean DEBUG = false;
	public static final int VERSION_CODE = 1049;
	public static final String VERSION_NAME = "1.0.49";
}
