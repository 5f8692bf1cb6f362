// Stand-in for the ad SDK's banner view: shows a plain placeholder of the banner's size and
// fetches no ad.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.AdSizes;
import unnamed.av;

public class AdView extends View {

	public AdView(Activity activity, AdSizes size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new LinearLayout.LayoutParams((int) (size.width * density), (int) (size.height * density)));
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * Takes the ad request; the stand-in loads nothing.
	 */
	public void a(av request) {
	}
}
