/*
 * Preference row whose inflated layout is a LinearLayout of LinearLayout children. Each child gets
 * its own click listener, built from this preference and the hosting Activity. A child that is not
 * a LinearLayout, or a context that is not an Activity, throws ClassCastException.
 */
package memento.thunderstorm.free.livewallpaper;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.LinkClickListener;

public class OtherLiveWallpapersPreference extends Preference {

	public OtherLiveWallpapersPreference(Context context) {
		super(context);

	}

	public OtherLiveWallpapersPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public OtherLiveWallpapersPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		// The cast needs the preference to have been created inside an Activity, such as a
		// PreferenceActivity.
		Activity activity = (Activity)getContext();

		//super inflates XML Preference view
		LinearLayout wrapper = (LinearLayout) super.onCreateView(parent);

		for ( int i=0; i<wrapper.getChildCount(); i++ ) {

			LinearLayout linear = (LinearLayout) wrapper.getChildAt(i);

			linear.setOnClickListener(new LinkClickListener(this, activity));
		}

		return wrapper;
	}

}
