/*
 * Gives Universal Image Loader display options for head pictures, namely the plain defaults that
 * createSimple builds.
 */
package com.ixrora.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoad {

	/** The display options for head pictures. */
	public static DisplayImageOptions options() {
		return DisplayImageOptions.createSimple();
	}
}
