/*
 * When a subclass passes an orientation to the constructor, it is applied in onCreate after
 * super.onCreate. The no-argument constructor passes UNSPECIFIED, which leaves the orientation to
 * the system.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's AppCompat screens. A screen may name the orientation it asks for (an
 * ActivityInfo.SCREEN_ORIENTATION_* value); without one the system decides.
 */
public class BaseActivity extends AppCompatActivity {
	private final int orientation;

	public BaseActivity() {
		this(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	public BaseActivity(int orientation) {
		this.orientation = orientation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// UNSPECIFIED doubles as the marker for "no request", so it is never passed to
		// setRequestedOrientation.
		if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			setRequestedOrientation(orientation);
		}
	}
}
