/*
 * Subclasses run super.onCreate first, so Preferences has its settings file before their own setup
 * reads it.
 */
package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.dalvelio.realbass.Preferences;

/**
 * Base of the full-screen menu screens (the theme makes them full screen). They read and write the
 * game's bass settings, so those are opened here as the main screen opens them.
 */
public class BaseActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Preferences.initPreferences(getSharedPreferences(getPackageName(), 0));
	}
}
