/*
 * Shows the static information layout in a window without a title bar.
 */
package net.renvalia.sermons;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class InfoScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_screen);
	}
}
