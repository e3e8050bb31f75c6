/*
 * Click handler for the chords screen that picks one action from a byte kind fixed at
 * construction: open the autoplay screen, flip the power-chords preference, open the preset list,
 * strum the selected chord, open the chord editor, or save the current chord grid as a named
 * preset. Strumming reads the string count and sustain from AppSettings, then posts one delayed
 * NoteRunnable per playable string on the main looper, 150 ms apart. Saving counts rows in the
 * presets table to propose a default name and hands the chord ids to PresetDialogListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.dalvelio.realbass.R;
import br.com.dalvelio.realbass.audio.StringNote;
import br.com.dalvelio.realbass.menu.menuChords.ChordsActivity;
import br.com.dalvelio.realbass.menu.menuChords.ChordsAutoplayActivity;
import br.com.dalvelio.realbass.menu.menuChords.ChordsPresetActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ChordsMenuListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 autoplay, 1 power-chords toggle, 2 presets, 3 strum, 4
     * editor, and any other value saves a preset.
     */
    public final byte kind;
    public final ChordsActivity activity;

    public ChordsMenuListener(ChordsActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final ChordsActivity chordsActivity = this.activity;
        switch (kind) {
            case 0:
                chordsActivity.startActivity(new Intent(chordsActivity, ChordsAutoplayActivity.class));
                return;
            case 1:
                AppSettings provider = AppSettings.getInstance(chordsActivity);
                // The stored value is the negation of isPowerChords() at the time of the click, so
                // each click flips it.
                provider.putPreference(".powerchords", !provider.isPowerChords());
                chordsActivity.updateThemeColors();
                return;
            case 2:
                chordsActivity.startActivity(new Intent(chordsActivity, ChordsPresetActivity.class));
                return;
            case 3:
                Chord chord = chordsActivity.getGridFragment().getChordAdapter().getSelectedChord();
                Context baseContext = chordsActivity.getBaseContext();
                // Runs before the selection check, so the engine is initialised even when no chord
                // is selected and nothing plays.
                PitchEngine.instance.init(baseContext);
                if (chord != null) {
                    AppSettings settings = AppSettings.getInstance(baseContext);
                    int stringCount = settings.getStringCount();
                    boolean sustain = settings.isSustain();
                    ArrayList<Pair<StringNote, String>> notes = new ArrayList<>();
                    // Five-string basses also play the low B string
                    if (stringCount == 5) {
                        notes.add(new Pair<>(StringNote.STRING_B, chord.fretS5));
                    }
                    // Strings are queued from B or E up to G, so fretS4 plays before fretS1.
                    // fretS5 is used only with five strings.
                    notes.add(new Pair<>(StringNote.STRING_E, chord.fretS4));
                    notes.add(new Pair<>(StringNote.STRING_A, chord.fretS3));
                    notes.add(new Pair<>(StringNote.STRING_D, chord.fretS2));
                    notes.add(new Pair<>(StringNote.STRING_G, chord.fretS1));
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The delay grows only for notes that are played. For example, frets on E, A
                    // and D are posted at 0, 150 and 300 ms.
                    long delay = 0;
                    for (Pair<StringNote, String> pair : notes) {
                        StringNote noteSound = pair.first;
                        // A fret string that does not parse as an int is skipped and adds no
                        // delay.
                        Integer note = StringsKt.toIntOrNull(pair.second);
                        if (note != null) {
                            handler.postDelayed(new NoteRunnable((byte) 1, note.intValue(), noteSound), delay);
                            delay += 150;
                        }
                    }
                    // Without sustain, ActionRunnable kind 5 is posted 150 ms after the last note.
                    // With notes at 0, 150 and 300 ms it runs at 450 ms. With sustain nothing
                    // further is posted.
                    if (!sustain) {
                        handler.postDelayed(new ActionRunnable((byte) 5), delay);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                chordsActivity.openChordEditor();
                return;
            default:
                // Save path: collects the ids of every chord in the grid. An empty grid shows a
                // toast instead of a dialog.
                List<Chord> chords = chordsActivity.getGridFragment().getChordAdapter().getChords();
                ArrayList<Integer> chordIds = new ArrayList<>();
                for (Chord item : chords) {
                    chordIds.add(item.id);
                }
                if (chordIds.size() != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(chordsActivity);
                    builder.setTitle(R.string.chords_save_preset);
                    final EditText editText = new EditText(chordsActivity);
                    SQLiteOpenHelper helper = chordsActivity.db;
                    Integer count = null;
                    // db is a late-initialised property, so reading it before it is set throws
                    // Kotlin's uninitialized-property exception.
                    if (helper == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    // Counts existing presets to build the default name. The cursor is closed on
                    // both the normal path and the exceptional path.
                    Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM presets", new String[0]);
                    try {
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(0);
                        }
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(cursor, e);
                        throw e;
                    }
                    cursor.close();
                    // The default name is the localised preset label plus count + 1, so 3 saved
                    // presets give a name ending in " 4". If the query returns no row, the number
                    // is 1.
                    editText.setText(chordsActivity.getString(R.string.chords_preset_name) + " " + ((count != null ? count.intValue() : 0) + 1));
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    // The text field gets 32 px margins on the left and right.
                    ViewGroup.MarginLayoutParams marginLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    marginLayoutParams.setMargins(32, 0, 32, 0);
                    FrameLayout frameLayout = new FrameLayout(chordsActivity);
                    frameLayout.addView(editText, marginLayoutParams);
                    builder.setView(frameLayout);
                    // The listener gets the text field itself rather than its current text,
                    // together with the activity and the collected chord ids.
                    builder.setPositiveButton(R.string.chords_save, new PresetDialogListener(editText, chordsActivity, chordIds, (byte) 0));
                    builder.setNegativeButton(R.string.dialog_cancel, new DismissListener((byte) 0));
                    // The dialog is skipped when the activity is already finishing, since its
                    // window is being torn down.
                    if (!chordsActivity.isFinishing()) builder.show();
                    return;
                } else {
                    Toast.makeText(chordsActivity, R.string.chords_nothing_to_save, Toast.LENGTH_LONG).show();
                    return;
                }
        }
    }
}
