/*
 * Stand-in for the AdStir ad SDK's shutdown call, which no registry serves. It is not the real ad
 * service: the stand-in banner holds nothing to release, so init does nothing.
 */
package com.ad_stir;

import android.app.Activity;

public class AdstirTerminate {

	public static void init(Activity activity) {
	}
}
