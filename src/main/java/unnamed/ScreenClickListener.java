/*
 * Routes clicks from many screens through one listener class: kind selects the action and target
 * is cast to the type that action needs. Kind 1 strums a chord with timed notes and kind 20 plays
 * a press animation on a sequencer cell. Other kinds finish an activity, clear a search box, pass
 * the click to a component view's handler, open an image picker or run a dialog or panel callback,
 * among others. A kind with no case falls to the default, which casts target to ErrorHandler.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import br.com.dalvelio.realbass.PreferencesActivity;
import br.com.dalvelio.realbass.kits.KitsActivity;
import br.com.dalvelio.realbass.menu.menuChords.ChordActivity;
import br.com.dalvelio.realbass.menu.menuChords.ChordsActivity;
import br.com.dalvelio.realbass.menu.menuChords.ChordsAutoplayActivity;
import br.com.dalvelio.realbass.menu.menuChords.ChordsPresetActivity;

import com.ralvaria.kolb_general.AbstractPreferencesActivity;
import com.ralvaria.kolb_general.custom.KitCustomizerActivity;
import com.ralvaria.kolb_general.lessonscore.LessonProgressActivity;
import com.ralvaria.kolb_general.playGamesPc.KeyboardScreenActivity;
import com.ralvaria.kolb_general.sequencer.SequencerActivity;
import com.ralvaria.kolb_general.util.CustomSpinner;
import com.mbridge.msdk.config.dynamic.baseview.ComponentButton;
import com.mbridge.msdk.config.dynamic.baseview.ComponentFrameLayout;
import com.mbridge.msdk.config.dynamic.baseview.ComponentGridView;
import com.mbridge.msdk.config.dynamic.baseview.ComponentHorizontalScrollView;
import com.mbridge.msdk.config.dynamic.baseview.ComponentImageView;
import com.mbridge.msdk.config.dynamic.baseview.ComponentInduceClickView;
import com.mbridge.msdk.config.dynamic.baseview.ComponentLinearLayout;
import com.mbridge.msdk.config.dynamic.baseview.ComponentListView;
import com.mbridge.msdk.config.dynamic.baseview.ComponentRelativeLayout;
import com.mbridge.msdk.config.dynamic.baseview.ComponentScrollView;
import com.mbridge.msdk.config.dynamic.baseview.ComponentTextView;
import com.mbridge.msdk.config.dynamic.baseview.webview.ComponentWebView;

import java.util.ListIterator;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenClickListener implements View.OnClickListener {
	public final byte kind;
	public final Object target;

	public ScreenClickListener(Object target,  byte kind) {
		this.kind = kind;
		this.target = target;
	}

	/**
	 * Builds a kind 20 listener for a sequencer cell; item is not stored and only holder becomes
	 * the target.
	 */
	public ScreenClickListener(SelectableItem item, SequencerCellHolder holder) {
		this.kind = 20;
		this.target = holder;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0:
				// Kinds 0, 2, 3, 21, 22 and 27 each just finish the target activity.
				final Activity activity = (PreferencesActivity) target;
				int result = AbstractPreferencesActivity.initialState;
				activity.finish();
				return;
			case 1:
				final ChordActivity chordActivity = (ChordActivity) target;
				Chord chord = chordActivity.selectedChord;
				if (chord != null) {
					PitchEngine.INSTANCE.prepare(chordActivity);
					// The string count decides whether STRING_B leads the list; the other four
					// strings are always queued in E, A, D, G order.
					int stringCount = PreferencesManager.companion.getInstance(chordActivity).getStringCount();
					boolean sustain = PreferencesManager.companion.getInstance(chordActivity).isSustainEnabled();
					BuilderList pairs = ListBuilders.create();
					if (stringCount == 5) {
						pairs.add(new Pair(NoteInfo.STRING_B, chord.stringB));
					}
					pairs.add(new Pair(NoteInfo.STRING_E, chord.stringE));
					pairs.add(new Pair(NoteInfo.STRING_A, chord.stringA));
					pairs.add(new Pair(NoteInfo.STRING_D, chord.stringD));
					pairs.add(new Pair(NoteInfo.STRING_G, chord.stringG));

					BuilderList strings = ListBuilders.build(pairs);
					// Notes are posted to a Handler on the main looper, so they play on the UI
					// thread with delays counted from this click.
					Handler handler = new Handler(Looper.getMainLooper());
					ListIterator iterator = strings.listIterator(0);
					// Each string is played 150 ms after the previous one.
					int delay = 150;
					long delaySum = 0;
					while (iterator.hasNext()) {
						Pair pair = (Pair) iterator.next();
						NoteInfo noteInfo = (NoteInfo) pair.first;
						String fretText = (String) pair.second;
						// A fret text that does not parse to an integer skips that string without
						// advancing the delay: if only A fails, E plays at 0 ms, D at 150 and G at
						// 300, and delaySum ends at 450.
						Integer fret = TextParsing.toIntOrNull(fretText);
						if (fret != null) {
							Runnable runnable = new NoteRunnable((byte)1, fret, noteInfo);
							handler.postDelayed(runnable, delaySum);
							delaySum += delay;
						}
					}
					// When sustain is false, the extra task is posted at delaySum, after the last
					// note.
					if (!sustain) {
						Runnable r = new TaskRunnable((byte)5);
						handler.postDelayed(r, delaySum);
					}
				}
				return;
			case 2:
				final ChordsAutoplayActivity autoplayActivity = (ChordsAutoplayActivity) target;
				int result2 = ChordsAutoplayActivity.NONE;
				autoplayActivity.finish();
				return;
			case 3:
				final ChordsPresetActivity presetActivity = (ChordsPresetActivity) target;
				ChordsActivity activity2 = ChordsPresetActivity.chordsActivity;
				presetActivity.finish();
				return;
			case 4:
				final SearchInputController searchController = (SearchInputController) target;
				// Nothing happens if the controller has no edit text.
				EditText editText = searchController.editText;
				if (editText != null) {
					Editable textValue = editText.getText();
					// If the clicked view holds focus, focus moves to the edit text before its
					// text is cleared and the search is refreshed.
					if (view.hasFocus()) {
						searchController.editText.requestFocus();
					}
					if (textValue != null) {
						textValue.clear();
					}
					searchController.refresh();
				}
				return;
			case 5:
				// Kinds 5 to 16 pass the target and the clicked view to a static handler on the
				// target's component view class.
				ComponentButton.a((ComponentButton) target, view);
				return;
			case 6:
				ComponentFrameLayout.a((ComponentFrameLayout) target, view);
				return;
			case 7:
				ComponentGridView.a((ComponentGridView) target, view);
				return;
			case 8:
				ComponentHorizontalScrollView.a((ComponentHorizontalScrollView) target, view);
				return;
			case 9:
				ComponentImageView.a((ComponentImageView) target, view);
				return;
			case 10:
				ComponentInduceClickView.a((ComponentInduceClickView) target, view);
				return;
			case 11:
				ComponentLinearLayout.a((ComponentLinearLayout) target, view);
				return;
			case 12:
				ComponentListView.a((ComponentListView) target, view);
				return;
			case 13:
				ComponentRelativeLayout.a((ComponentRelativeLayout) target, view);
				return;
			case 14:
				ComponentScrollView.a((ComponentScrollView) target, view);
				return;
			case 15:
				ComponentTextView.a((ComponentTextView) target, view);
				return;
			case 16:
				ComponentWebView.a((ComponentWebView) target, view);
				return;
			case 17:
				final CustomSpinner spinner = (CustomSpinner) target;
				final int result3 = CustomSpinner.initialState;
				// The click is first replayed on the spinner, then ViewRunnable is posted to the
				// spinner's queue so it runs after the current click work.
				spinner.performClick();
				spinner.post(new ViewRunnable(spinner, view, (byte) 1));
				return;
			case 18:
				((ActionHandler) target).handle();
				return;
			case 19:
				final ItemAdapter holder = (ItemAdapter) target;

				AppSession.pickingFile = true;

				final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// The adapter's host must be a KitCustomizerActivity; an unset imagePickerLauncher
				// throws the Kotlin uninitialized-property exception instead of launching.
				KitCustomizerActivity kitCustomizerActivity = (KitCustomizerActivity) holder.host;
				ResultLauncher imagePickerLauncher = kitCustomizerActivity.imagePickerLauncher;
				if (imagePickerLauncher == null) {
					Intrinsics.throwUninitializedPropertyAccessException("imagePickerLauncher");
					throw null;
				}
				imagePickerLauncher.launch(intent, null);
				return;
			case 20:
				final SequencerCellHolder cellHolder = (SequencerCellHolder) target;

				int result6 = SequencerActivity.initialState;

				View itemView = cellHolder.cellView;
				// Scale is reset to 1 first, so a tap during a running animation starts again from
				// full size.
				itemView.setScaleX(1.0F);
				itemView.setScaleY(1.0F);
				float scale = 0.9F;
				ObjectAnimator scaleX = ObjectAnimator.ofFloat(itemView, "scaleX", scale);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(itemView, "scaleY", scale);
				long duration = 100L;
				scaleX.setDuration(duration);
				// With one repeat in reverse mode, the view shrinks to 0.9 over 100 ms and
				// grows back over the next 100 ms.
				scaleX.setRepeatMode(ObjectAnimator.REVERSE);
				scaleX.setRepeatCount(1);
				scaleY.setDuration(duration);
				scaleY.setRepeatMode(ObjectAnimator.REVERSE);
				scaleY.setRepeatCount(1);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(scaleX).with(scaleY);
				// Only scaleX carries the update listener; both animators share duration and
				// repeat settings, so its updates keep pace with scaleY.
				scaleX.addUpdateListener(new ScaleUpdateListener(view, (byte) 0));
				animatorSet.start();

				return;
			case 21:
				final KeyboardScreenActivity keyboardActivity = (KeyboardScreenActivity) target;
				int result4 = KeyboardScreenActivity.initialState;
				keyboardActivity.finish();
				return;
			case 22:
				final KitsActivity kitsActivity = (KitsActivity) target;
				int result5 = KitsActivity.initialState;
				kitsActivity.finish();
				return;
			case 23:
				final ToggleController toggle = (ToggleController) target;
				// The toggle changes only when the controller is both enabled and ready.
				if (toggle.enabled && toggle.ready) {
					toggle.toggle();
				}
				return;
			case 24:
				final DialogButtonClick dialogButton = (DialogButtonClick) target;
				// Reports the click to the stored listener as a negative-button press on
				// DialogRegistry.dialog.
				dialogButton.listener.onClick(DialogRegistry.dialog, DialogInterface.BUTTON_NEGATIVE);
				return;
			case 25:
				final ChallengeDialog challengeDialog = (ChallengeDialog) target;
				TaskScope scope = ChallengeDialog.sharedScope;
				// dismissHandled makes onDismiss run at most once per dialog, even on repeated
				// clicks, while dismiss() is still called every time.
				if (!challengeDialog.dismissHandled) {
					challengeDialog.dismissHandled = true;
					Callback callback = challengeDialog.onDismiss;
					if (callback != null) {
						callback.invoke();
					}
				}
				challengeDialog.dismiss();
				return;
			case 26:
				final PanelController panel = (PanelController) target;
				// Hands the panel's anchor view a PanelAction built for this panel.
				ViewActions.apply(panel.anchor, new PanelAction(panel, (byte) 1));
				return;
			case 27:
				final LessonProgressActivity lessonActivity = (LessonProgressActivity) target;
				int result9 = LessonProgressActivity.initialState;
				lessonActivity.finish();
				return;
			default:
				((ErrorHandler) target).raise();
				throw null;
		}
	}
}
