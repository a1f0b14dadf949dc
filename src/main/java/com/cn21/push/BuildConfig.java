package com.cn21.push;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
