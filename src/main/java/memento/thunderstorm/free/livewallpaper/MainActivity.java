/*
 * Start screen that shows the installed version name on the what's-new button and offers three
 * actions, each of which closes the screen. The public onClick methods take a single View, which
 * is the signature Android needs for handlers named by a layout's onClick attribute. Two of them
 * open a URL taken from string resources before finishing.
 */
package memento.thunderstorm.free.livewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Button button = findViewById(R.id.whatsNew);
		String versionName = null;
		
		try {
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName; 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// If the package lookup fails or the version name is empty, the button keeps its layout
		// text. Otherwise, for version 2.1, the label becomes the resource text followed by "
		// (v2.1)".
		if ( versionName != null && versionName.length() > 0 ) {
			String text = getResources().getString(R.string.new_in_version_button);
			text += " (v" + versionName + ")"; 
			button.setText(text);
		}

	}

    public void onClickSkip(View target) {
		finish();
    }

    public void onClickHowTo(View target) {
		startActivity(new Intent()
			.setAction(Intent.ACTION_VIEW)
			.setData(Uri.parse(getString(R.string.how_to_url))));
		finish();
    }

    public void onClickWhatIsNew(View target) {
		startActivity(new Intent()
        .setAction(Intent.ACTION_VIEW)
        .setData(Uri.parse(getString(R.string.whats_is_new_url))));
		finish();
    }

}
