/*
 * Shared click listener whose kind byte chooses among three handlers: a tap-tempo button in the
 * pedal editor, an image pick in the kit customizer, and a list row click that is re-posted to the
 * main looper. Constructor arguments are stored in generic target, position and extra slots and
 * cast back in onClick according to kind. Each kind must therefore be built with matching types.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import br.com.dalvelio.realbass.MainActivity;

import com.ralvaria.kolb_general.custom.KitCustomizerActivity;
import com.ralvaria.kolb_general.pedals.PedalEditorActivity;

import java.util.Calendar;

public final class ClickRouter implements View.OnClickListener {

    /**
     * The value 0 is set only by the SoundPool constructor. The other constructor passes its own
     * kind, with 1 meaning the image pick and any other value the row click.
     */
    public final byte kind;
    public final Object target;
    public final int position;
    public final Object extra;

    public ClickRouter(SoundPool soundPool, int soundId, PedalEditorActivity pedalEditorActivity) {
        this.kind = 0;
        this.target = soundPool;
        this.position = soundId;
        this.extra = pedalEditorActivity;
    }

    public ClickRouter(androidx.recyclerview.widget.d owner, Object payload, int position, byte kind) {
        this.kind = kind;
        this.target = owner;
        this.extra = payload;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        byte kind = this.kind;
        NoteMapper noteMapper = AppSettings.tag;
        int position = this.position;
        Object extra = this.extra;
        Object target = this.target;
        switch (kind) {
            case 0:
                SoundPool soundPool = (SoundPool) target;
                int soundId = this.position;
                PedalEditorActivity activity = (PedalEditorActivity) extra;
                MainActivity mainActivity = PedalEditorActivity.mainActivity;
                try {
                    // Playback failures are swallowed, so the tempo is still updated.
                    soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                } catch (Exception ignored) {
                }
                // Tap tempo: beats per minute from the time since the previous tap
                long timeInMillis = Calendar.getInstance().getTimeInMillis();
                // The long division happens before the float conversion. Taps 500 ms apart give
                // 60000/500 = 120 bpm, while 700 ms apart give 85 rather than 85.7.
                float bpm = 60000L / (timeInMillis - activity.lastTapTime);
                // Below 40 nothing is stored, and above 400 the value is capped at 400. The tap
                // time is recorded either way, so the next tap measures from this one.
                if (!(bpm < 40.0f)) {
                    if (bpm > 400.0f) {
                        noteMapper.forContext(activity).setBpm(400);
                    } else {
                        noteMapper.forContext(activity).setBpm(Math.round(bpm));
                    }
                }
                activity.lastTapTime = timeInMillis;
                activity.refreshBpm();
                activity.refreshUi();
                break;
            case 1:
                ImagePickerHolder holder = (ImagePickerHolder) target;
                KitCustomizerActivity kitCustomizerActivity = (KitCustomizerActivity) holder.activity;
                Drawable drawable = (Drawable) extra;
                // Non-premium users get launchSource set and an ActivityTask posted with the kit
                // customizer. Premium users get the picked drawable applied with the holder's name
                // at this position, and the dialog is then dismissed.
                if (!noteMapper.forContext(holder.context).isPremium()) {
                    TaskRunner.launchSource = "FROM_NEW_DRUM_ACTIVITY";
                    if (!noteMapper.forContext(kitCustomizerActivity).isPremium()) {
                        new Handler(Looper.getMainLooper()).post(new ActivityTask(kitCustomizerActivity, 4, null, (byte) 7));
                    }
                } else {
                    kitCustomizerActivity.applyDrawable(drawable, (String) holder.names.get(position), 0, 0.5f, 0.5f);
                    ((PopupDialog) holder.dialog).dismiss();
                }
                return;
            default:
                RowListAdapter adapter = (RowListAdapter) target;
                RowViewHolder rowHolder = (RowViewHolder) extra;
                // The row click is handed to RowClickTask on the main looper rather than handled
                // inside this callback.
                new Handler(Looper.getMainLooper()).post(new RowClickTask(adapter, rowHolder, position));
                return;
        }
    }
}
