/*
 * Stand-in for the AdStir ad SDK's banner view, which no registry serves. It is not the real ad
 * service: it fetches nothing and shows a plain banner with the word "Ad" so that the screens
 * that add it to layout_main run unchanged.
 */
package com.ad_stir;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdstirView extends TextView {

	public AdstirView(Context context, String media, int spot) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}
}
