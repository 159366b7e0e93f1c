package com.Miravex.Cubic_Camera_Kitty;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
