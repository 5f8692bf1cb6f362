/*
 * Preference row that adds a banner ad view to the layout its superclass inflates, each time the
 * settings screen builds the row. The preference must be created with an Activity context, and the
 * inflated root must be a LinearLayout, or the casts throw ClassCastException.
 */
package memento.thunderstorm.free.livewallpaper;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import unnamed.AdSizes;
import unnamed.av;

public class AdPreference extends Preference {

	public AdPreference(Context context) {
		super(context);

	}

	public AdPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public AdPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	
	@Override
	protected View onCreateView(ViewGroup parent){
        View myView = super.onCreateView(parent);
        Activity activity = (Activity)getContext();
		AdView ad = new AdView(activity, AdSizes.banner, "YOUR_AD_UNIT_ID");
		((LinearLayout)myView).addView(ad);
		ad.a(new av());
		return myView;
	}

}
