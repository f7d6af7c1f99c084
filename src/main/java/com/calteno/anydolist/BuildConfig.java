package com.calteno.anydolist;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
