/*
 * Holds process-wide state: a static session token and the Universal Image Loader singleton.
 */
package com.ixrora.util;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	/** The session token; sign-in, which lies outside this program, sets it. */
	public static String token = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// The loader throws if used before init, and this runs before any activity, so every
		// screen can load images.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}
}
