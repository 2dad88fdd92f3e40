package kandy.android.gasmileage;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help screen opened from Setting: shows the text of R.layout.info.
 */
public class Info extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
	}
}
