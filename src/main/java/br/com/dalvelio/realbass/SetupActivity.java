/*
 * Shows a full-screen settings dialog where the user picks a bass sound (six options) and a string
 * count (four or five), and saves each choice through Preferences. When it opens, onCreate resets
 * every option to the unselected look and then marks the stored choice. Each click repeats that
 * reset-then-mark sequence for its own group. The static Base set through setBase is used in
 * onDestroy to show an interstitial when the screen closes.
 */
package br.com.dalvelio.realbass;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SetupActivity extends Activity {
	/**
	 * Shared by every instance and assigned only through setBase; onDestroy calls it, so setBase
	 * must run before this activity is destroyed.
	 */
	protected static Base base;

	protected TextView textTitle;
	protected Button buttonClose;
	protected RelativeLayout transparentLayout;
	protected LinearLayout grayLayout;
	protected ListView listView;

	protected LinearLayout buttonAcoustic;
	protected LinearLayout buttonFinger;
	protected LinearLayout buttonPick;
	protected LinearLayout buttonSlap;
	protected LinearLayout buttonDistortion;
	protected LinearLayout buttonSynth;

	protected ImageView imageAcousticOk;
	protected ImageView imageFingerOk;
	protected ImageView imagePickOk;
	protected ImageView imageSlapOk;
	protected ImageView imageDistortionOk;
	protected ImageView imageSynthOk;

	protected LinearLayout button4Strings;
	protected LinearLayout button5Strings;

	protected ImageView image4StringsOk;
	protected ImageView image5StringsOk;

	/**
	 * Decides whether onDestroy asks base for an interstitial; onCreate sets it to true.
	 */
	private boolean showInterstitial;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hides the status bar for this window before the content view is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.dialog_setup);

		textTitle = findViewById(R.id.textTitle);
		buttonClose = findViewById(R.id.buttonClose);
		transparentLayout = findViewById(R.id.transparentLayout);
		grayLayout = findViewById(R.id.grayLayout);
		listView = findViewById(R.id.listView);

		buttonAcoustic = findViewById(R.id.buttonAcoustic);
		buttonFinger = findViewById(R.id.buttonFinger);
		buttonPick = findViewById(R.id.buttonPick);
		buttonSlap = findViewById(R.id.buttonSlap);
		buttonDistortion = findViewById(R.id.buttonDistortion);
		buttonSynth = findViewById(R.id.buttonSynth);

		button4Strings = findViewById(R.id.button4Strings);
		button5Strings = findViewById(R.id.button5Strings);

		imageAcousticOk = findViewById(R.id.imageAcousticOk);
		imageFingerOk = findViewById(R.id.imageFingerOk);
		imagePickOk = findViewById(R.id.imagePickOk);
		imageSlapOk = findViewById(R.id.imageSlapOk);
		imageDistortionOk = findViewById(R.id.imageDistortionOk);
		imageSynthOk = findViewById(R.id.imageSynthOk);
		
		image4StringsOk = findViewById(R.id.image4StringsOk);
		image5StringsOk = findViewById(R.id.image5StringsOk);

		// Converts a 410 dp width to pixels, e.g. density 2.0 gives 820 px; the height still wraps
		// the content.
		final float scale = getResources().getDisplayMetrics().density;
		float dialogWidth = 410 * scale;
		getWindow().setLayout((int) dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);

		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A touch on the outer layout closes the screen; returning false leaves the event
		// unhandled by this listener.
		transparentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});

		// Returns true for every touch on the gray panel, so it counts as handled there instead of
		// being passed on as unhandled.
		grayLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		textTitle.setText(getResources().getString(R.string.setup_title));

		// Both groups are put in the unselected state first so that, after the switches below,
		// exactly one option per group is marked when the stored value is valid.
		desatureStrings();

		desatureGuitar();

		// Stored guitar codes 0 to 5 map in order to acoustic, finger, pick, slap, distortion and
		// synth; any other value leaves no guitar option marked.
		switch (Preferences.getGuitar()){
			case 0:
				reset(buttonAcoustic.getBackground());
				imageAcousticOk.setVisibility(View.VISIBLE);
				break;
			case 1:
				reset(buttonFinger.getBackground());
				imageFingerOk.setVisibility(View.VISIBLE);
				break;
			case 2:
				reset(buttonPick.getBackground());
				imagePickOk.setVisibility(View.VISIBLE);
				break;
			case 3:
				reset(buttonSlap.getBackground());
				imageSlapOk.setVisibility(View.VISIBLE);
				break;
			case 4:
				reset(buttonDistortion.getBackground());
				imageDistortionOk.setVisibility(View.VISIBLE);
				break;
			case 5:
				reset(buttonSynth.getBackground());
				imageSynthOk.setVisibility(View.VISIBLE);
				break;
		}

		// Only 4 and 5 are handled; any other stored count leaves both string options unmarked.
		switch (Preferences.getStrings()){
			case 4:
				reset(button4Strings.getBackground());
				image4StringsOk.setVisibility(View.VISIBLE);
				break;
			case 5:
				reset(button5Strings.getBackground());
				image5StringsOk.setVisibility(View.VISIBLE);
				break;
		}

		// Each guitar button saves its code first, then clears the whole group and marks itself;
		// the mark has to come after desatureGuitar, which would otherwise hide the check mark
		// just shown.
		buttonAcoustic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Preferences.setGuitar(0);

				desatureGuitar();

				reset(buttonAcoustic.getBackground());
				imageAcousticOk.setVisibility(View.VISIBLE);
			}
		});

		buttonFinger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Preferences.setGuitar(1);

				desatureGuitar();

				reset(buttonFinger.getBackground());
				imageFingerOk.setVisibility(View.VISIBLE);
			}
		});

		buttonPick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Preferences.setGuitar(2);

				desatureGuitar();

				reset(buttonPick.getBackground());
				imagePickOk.setVisibility(View.VISIBLE);
			}
		});

		buttonSlap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Preferences.setGuitar(3);

				desatureGuitar();

				reset(buttonSlap.getBackground());
				imageSlapOk.setVisibility(View.VISIBLE);
			}
		});

		buttonDistortion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Preferences.setGuitar(4);

				desatureGuitar();

				reset(buttonDistortion.getBackground());
				imageDistortionOk.setVisibility(View.VISIBLE);
			}
		});

		buttonSynth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Preferences.setGuitar(5);

				desatureGuitar();

				reset(buttonSynth.getBackground());
				imageSynthOk.setVisibility(View.VISIBLE);
			}
		});

		// The string buttons follow the same save, clear, mark order as the guitar buttons, but
		// only within the two string options.
		button4Strings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Preferences.setStrings(4);

				desatureStrings();
				reset(button4Strings.getBackground());
				image4StringsOk.setVisibility(View.VISIBLE);
			}
		});

		button5Strings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Preferences.setStrings(5);

				desatureStrings();
				reset(button5Strings.getBackground());
				image5StringsOk.setVisibility(View.VISIBLE);
			}
		});
		
		showInterstitial = true;
	}

	/**
	 * Passes every guitar button background to setBlackAndWhite and hides all six check marks, so
	 * a single option can be marked afterward.
	 */
	private void desatureGuitar() {
		setBlackAndWhite(buttonAcoustic.getBackground());
		setBlackAndWhite(buttonFinger.getBackground());
		setBlackAndWhite(buttonPick.getBackground());
		setBlackAndWhite(buttonSlap.getBackground());
		setBlackAndWhite(buttonDistortion.getBackground());
		setBlackAndWhite(buttonSynth.getBackground());

		imageAcousticOk.setVisibility(View.INVISIBLE);
		imageFingerOk.setVisibility(View.INVISIBLE);
		imagePickOk.setVisibility(View.INVISIBLE);
		imageSlapOk.setVisibility(View.INVISIBLE);
		imageDistortionOk.setVisibility(View.INVISIBLE);
		imageSynthOk.setVisibility(View.INVISIBLE);
	}

	/**
	 * Same as desatureGuitar but for the two string-count options.
	 */
	private void desatureStrings() {
		setBlackAndWhite(button4Strings.getBackground());
		setBlackAndWhite(button5Strings.getBackground());
		image4StringsOk.setVisibility(View.INVISIBLE);
		image5StringsOk.setVisibility(View.INVISIBLE);
	}

	private void setBlackAndWhite(Drawable drawable){
	}

	private void reset(Drawable drawable){
	}

	/**
	 * Stores the Base in the static field that every instance of this activity reads in onDestroy.
	 */
	public static void setBase(Base base){
		SetupActivity.base = base;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Runs on every destroy while the flag is true, including when the screen closes from the
		// close button or an outside touch.
		if(showInterstitial) base.showInterstitial();
	}

}
