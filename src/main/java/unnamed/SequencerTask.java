/*
 * Runs one of several sequencer screen actions on a SequencerActivity when invoked, picking the
 * branch from the action byte fixed at construction. Actions 0 and 1 return the enabled tracks and
 * the count of whole bars in the grid. Actions 2 and 5 run the same save-and-close flow, storing
 * the current loop either through SequencerStorage.saveLoop or, for a new loop in lesson mode, as
 * a pair of lesson JSON files, and finish the activity on success. Action 3 and every other value
 * set the shared NavigationState.origin and post the paywall when unlicensed, while 4 adjusts the
 * top bar padding and reveals the input toolbar.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralvaria.kolb_general.R;
import com.ralvaria.kolb_general.sequencer.SequencerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;

public final class SequencerTask implements Function0<Object> {
    /**
     * Chooses the branch taken by invoke; it is final, so one instance always performs the same
     * action, and any value outside 0 to 5 behaves like 3.
     */
    public final byte action;
    public final SequencerActivity activity;

    public SequencerTask(SequencerActivity sequencerActivity, byte action) {
        this.action = action;
        this.activity = sequencerActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Fetched up front for every action, though only 3, 4 and the default branch read it.
        AppSettings settings = AppSettings.getInstance(this.activity);
        Unit unit = Unit.INSTANCE;
        final SequencerActivity sequencerActivity = this.activity;
        switch (this.action) {
            case 0:
                return sequencerActivity.getEnabledTracks();
            case 1:
                // Two columns are left out before dividing the rest into bars.
                int playableColumns = sequencerActivity.getColumnCount() - 2;
                // Integer division keeps whole bars only, and a non-positive column count or bar
                // length gives 0, which also prevents dividing by zero. Example: 34 columns with 4
                // beats of 4 steps gives 32 / 16 = 2; 33 columns gives 31 / 16 = 1.
                int bars = (playableColumns <= 0 || sequencerActivity.getBeatsPerBar() * sequencerActivity.getStepsPerBeat() <= 0) ? 0 : playableColumns / (sequencerActivity.getBeatsPerBar() * sequencerActivity.getStepsPerBeat());
                return bars;
            case 2:
                // With access the loop is saved and saved may later change; without it playback
                // stops, the editor is left through exitEditor(false), and saved stays false, so
                // finish is not called at the end.
                boolean saved = sequencerActivity.hasAccess();
                if (saved) {
                    String loopId = sequencerActivity.getLoopId();
                    List<Track> tracks = sequencerActivity.getTracks();
                    String loopName = sequencerActivity.getLoopName();
                    // A non-null loopId is reused as the saved id and the stored creation time is
                    // kept; a null one gets a fresh IdGenerator id below and is the only case that
                    // can take the lesson path.
                    if (loopId != null) {
                        // A missing name is replaced with the localized untitled string before
                        // saving.
                        if (loopName == null) {
                            loopName = sequencerActivity.getString(R.string.sequencer_untitled);
                        }
                        Long createdAt = sequencerActivity.getCreatedAt();
                        // An unknown creation time is stored as 0 rather than the current time.
                        long createdAtMillis = createdAt != null ? createdAt.longValue() : 0L;
                        long now = System.currentTimeMillis();
                        int bpm = sequencerActivity.getBpm();
                        int beatsPerBar = sequencerActivity.getBeatsPerBar();
                        int stepsPerBeat = sequencerActivity.getStepsPerBeat();
                        int columns = sequencerActivity.getColumnCount();
                        // Each of the five per-track lists below is built by its own pass over
                        // tracks in the same order, so entry i of every list belongs to track i;
                        // reordering or filtering one loop alone would misalign them.
                        ArrayList matrix = new ArrayList(tracks.size());
                        Iterator stepsIt = tracks.iterator();
                        while (stepsIt.hasNext()) {
                            // toList puts each track's steps into a new list, so the saved matrix
                            // does not share the track's own step collection.
                            matrix.add(CollectionsKt.toList(((Track) stepsIt.next()).getSteps()));
                        }
                        ArrayList activeFlags = new ArrayList(tracks.size());
                        Iterator activeIt = tracks.iterator();
                        while (activeIt.hasNext()) {
                            activeFlags.add(Boolean.valueOf(((Track) activeIt.next()).getActive()));
                        }
                        ArrayList instruments = new ArrayList(tracks.size());
                        Iterator instrumentIt = tracks.iterator();
                        while (instrumentIt.hasNext()) {
                            instruments.add(((Track) instrumentIt.next()).getInstrument());
                        }
                        int defaultTempo = sequencerActivity.getDefaultTempo();
                        ArrayList trackSettings = new ArrayList(tracks.size());
                        Iterator settingsIt = tracks.iterator();
                        while (settingsIt.hasNext()) {
                            trackSettings.add(((Track) settingsIt.next()).getSettings());
                        }
                        ArrayList enabledFlags = new ArrayList(tracks.size());
                        Iterator enabledIt = tracks.iterator();
                        while (enabledIt.hasNext()) {
                            enabledFlags.add(Boolean.valueOf(((Track) enabledIt.next()).getEnabled()));
                        }
                        // The save result is not checked here; saved keeps the true it got from
                        // hasAccess.
                        SequencerStorage.saveLoop(sequencerActivity, new SavedLoop(loopId, loopName, createdAtMillis, now, bpm, beatsPerBar, stepsPerBeat, columns, matrix, activeFlags, instruments, defaultTempo, trackSettings, enabledFlags, sequencerActivity.getBeatUnit(), sequencerActivity.getTempoOverride()));
                    } else {
                        if (loopName == null) {
                            loopName = sequencerActivity.getString(R.string.sequencer_untitled);
                        }
                        // A new loop gets its creation and update times from two separate clock
                        // reads, so they can differ slightly.
                        long createdAtMillis = System.currentTimeMillis();
                        long now = System.currentTimeMillis();
                        int bpm = sequencerActivity.getBpm();
                        int beatsPerBar = sequencerActivity.getBeatsPerBar();
                        int stepsPerBeat = sequencerActivity.getStepsPerBeat();
                        int columns = sequencerActivity.getColumnCount();
                        ArrayList matrix = new ArrayList(tracks.size());
                        Iterator stepsIt = tracks.iterator();
                        while (stepsIt.hasNext()) {
                            matrix.add(CollectionsKt.toList(((Track) stepsIt.next()).getSteps()));
                        }
                        ArrayList activeFlags = new ArrayList(tracks.size());
                        Iterator activeIt = tracks.iterator();
                        while (activeIt.hasNext()) {
                            activeFlags.add(Boolean.valueOf(((Track) activeIt.next()).getActive()));
                        }
                        ArrayList instruments = new ArrayList(tracks.size());
                        Iterator instrumentIt = tracks.iterator();
                        while (instrumentIt.hasNext()) {
                            instruments.add(((Track) instrumentIt.next()).getInstrument());
                        }
                        int defaultTempo = sequencerActivity.getDefaultTempo();
                        ArrayList trackSettings = new ArrayList(tracks.size());
                        Iterator settingsIt = tracks.iterator();
                        while (settingsIt.hasNext()) {
                            trackSettings.add(((Track) settingsIt.next()).getSettings());
                        }
                        ArrayList enabledFlags = new ArrayList(tracks.size());
                        Iterator enabledIt = tracks.iterator();
                        while (enabledIt.hasNext()) {
                            enabledFlags.add(Boolean.valueOf(((Track) enabledIt.next()).getEnabled()));
                        }
                        SavedLoop savedLoop = new SavedLoop(IdGenerator.newId(), loopName, createdAtMillis, now, bpm, beatsPerBar, stepsPerBeat, columns, matrix, activeFlags, instruments, defaultTempo, trackSettings, enabledFlags, sequencerActivity.getBeatUnit(), sequencerActivity.getTempoOverride());
                        // Outside lesson mode the new loop goes through saveLoop like an existing
                        // one; in lesson mode it is written as lesson files and saved is replaced
                        // by whether that write succeeded.
                        if (!sequencerActivity.getLessonMode()) {
                            SequencerStorage.saveLoop(sequencerActivity, savedLoop);
                        } else {
                            Integer lessonId = sequencerActivity.getLessonId();
                            boolean copyLesson = sequencerActivity.getCopyLessonOnSave();
                            File loopFile;
                            try {
                                // Copy-on-save drops the lesson id, so the folder id always comes
                                // from nextFolderId and no reference is carried over from the
                                // source lesson.
                                if (copyLesson) {
                                    lessonId = null;
                                }
                                File loopsDir = SequencerStorage.lessonsDir(sequencerActivity);
                                // The mkdirs result is ignored; if the directory cannot be made,
                                // the writes below throw and the catch marks the save as failed.
                                loopsDir.mkdirs();
                                // Reuse the lesson's folder only when stepsIt still exists, else pick a new one
                                int folderId;
                                // An existing lesson folder is reused only for a positive id that
                                // isLessonSaved confirms. Example: lessonId 7, saved, gives folder
                                // 7; lessonId 0, null or unsaved falls back to nextFolderId over
                                // loopsDir.
                                if (lessonId != null && lessonId.intValue() > 0 && SequencerStorage.isLessonSaved(sequencerActivity, lessonId.intValue())) {
                                    folderId = lessonId.intValue();
                                } else {
                                    folderId = SequencerStorage.nextFolderId(loopsDir);
                                }
                                // For folder 7 the notes go to loopsDir/7/notes.json and the
                                // lesson document to loopsDir/7.json, next to the folder rather
                                // than inside it.
                                File folder = new File(loopsDir, String.valueOf(folderId));
                                folder.mkdirs();
                                File notesFile = new File(folder, "notes.json");
                                loopFile = new File(loopsDir, folderId + ".json");
                                String notesPath = notesFile.getAbsolutePath();
                                Lesson existing;
                                String reference;
                                // The previous reference is kept only when the folder is the
                                // lesson's own and its stored document loads; new folders and
                                // copies start with a null reference.
                                if (lessonId != null && folderId == lessonId.intValue() && (existing = SequencerStorage.loadDocument(sequencerActivity, folderId)) != null) {
                                    reference = existing.getReference();
                                } else {
                                    reference = null;
                                }
                                Lesson document = SequencerStorage.buildDocument(folderId, savedLoop, notesPath, reference);
                                // The notes are stored on their own in notes.json, whose absolute
                                // path went into the document, and the loop file gets a copy with
                                // an empty note list, so the notes are not written twice.
                                Lesson emptyDocument = document.withNotes(new ArrayList<>());
                                Gson json = SequencerStorage.json;
                                // Notes are written before the loop file, so if the second write
                                // throws, the notes file already written stays on disk while the
                                // save counts as failed.
                                FilesKt.writeText(notesFile, json.toJson(document.getNotes()), Charsets.UTF_8);
                                FilesKt.writeText(loopFile, json.toJson(emptyDocument), Charsets.UTF_8);
                            } catch (Exception e) {
                                e.printStackTrace();
                                loopFile = null;
                            }
                            // Here saved comes to mean the lesson files were written; on failure a
                            // long generic error toast shows and the activity stays open.
                            saved = loopFile != null;
                            if (!saved) {
                                Toast.makeText(sequencerActivity, R.string.error_generic, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    sequencerActivity.stopPlayback();
                    sequencerActivity.exitEditor(false);
                }
                // Reached by every path of this action; it closes the activity after a save
                // through saveLoop or a successful lesson write, and not after the no-access exit
                // or a failed lesson write.
                if (saved) {
                    sequencerActivity.finish();
                }
                return unit;
            case 3:
                // This static marker is set before the licence check, so it changes even when no
                // paywall opens.
                NavigationState.origin = "FROM_SEQUENCER_ACTIVITY";
                if (!settings.isLicensed()) {
                    // Opening the paywall is posted to the main looper rather than called
                    // directly, so it runs on the main thread after the current message whatever
                    // thread invoked the task.
                    new Handler(Looper.getMainLooper()).post(() -> Paywall.open(sequencerActivity));
                }
                return unit;
            case 4:
                AppBarDelegate appBarDelegate = sequencerActivity.getAppBarDelegate();
                // Without an AppBarDelegate the bottom padding is 0; otherwise it is the inset
                // getBottomInset reports for the delegate's anchor.
                int bottomInset = appBarDelegate != null ? AppBarDelegate.getBottomInset(sequencerActivity, appBarDelegate.anchor) : 0;
                int safeMargin = settings.getSafeMargin();
                // A positive safe margin is added to a smaller base: a margin of 20 gives dp(4) +
                // 20 of left padding, while 0 or less gives dp(16); top and right padding are
                // always 0.
                if (safeMargin > 0) {
                    sequencerActivity.findViewById(R.id.topBar).setPadding(ViewUtils.dp(4) + safeMargin, 0, 0, bottomInset);
                } else {
                    sequencerActivity.findViewById(R.id.topBar).setPadding(ViewUtils.dp(16), 0, 0, bottomInset);
                }
                // The input toolbar is shown on every call of this action, whatever the margin.
                sequencerActivity.findViewById(R.id.inputToolbarContainer).setVisibility(View.VISIBLE);
                return unit;
            case 5:
                // Performs exactly the same save-or-exit steps as action 2, so a change to one
                // flow has to be repeated here to keep both actions alike.
                boolean saved3 = sequencerActivity.hasAccess();
                if (saved3) {
                    String loopId = sequencerActivity.getLoopId();
                    List<Track> tracks = sequencerActivity.getTracks();
                    String loopName = sequencerActivity.getLoopName();
                    if (loopId != null) {
                        if (loopName == null) {
                            loopName = sequencerActivity.getString(R.string.sequencer_untitled);
                        }
                        Long createdAt = sequencerActivity.getCreatedAt();
                        long createdAtMillis = createdAt != null ? createdAt.longValue() : 0L;
                        long now = System.currentTimeMillis();
                        int bpm = sequencerActivity.getBpm();
                        int beatsPerBar = sequencerActivity.getBeatsPerBar();
                        int stepsPerBeat = sequencerActivity.getStepsPerBeat();
                        int columns = sequencerActivity.getColumnCount();
                        ArrayList matrix = new ArrayList(tracks.size());
                        Iterator stepsIt = tracks.iterator();
                        while (stepsIt.hasNext()) {
                            matrix.add(CollectionsKt.toList(((Track) stepsIt.next()).getSteps()));
                        }
                        ArrayList activeFlags = new ArrayList(tracks.size());
                        Iterator activeIt = tracks.iterator();
                        while (activeIt.hasNext()) {
                            activeFlags.add(Boolean.valueOf(((Track) activeIt.next()).getActive()));
                        }
                        ArrayList instruments = new ArrayList(tracks.size());
                        Iterator instrumentIt = tracks.iterator();
                        while (instrumentIt.hasNext()) {
                            instruments.add(((Track) instrumentIt.next()).getInstrument());
                        }
                        int defaultTempo = sequencerActivity.getDefaultTempo();
                        ArrayList trackSettings = new ArrayList(tracks.size());
                        Iterator settingsIt = tracks.iterator();
                        while (settingsIt.hasNext()) {
                            trackSettings.add(((Track) settingsIt.next()).getSettings());
                        }
                        ArrayList enabledFlags = new ArrayList(tracks.size());
                        Iterator enabledIt = tracks.iterator();
                        while (enabledIt.hasNext()) {
                            enabledFlags.add(Boolean.valueOf(((Track) enabledIt.next()).getEnabled()));
                        }
                        // As in action 2, the existing loop is saved under its own id and the
                        // result is not inspected.
                        SequencerStorage.saveLoop(sequencerActivity, new SavedLoop(loopId, loopName, createdAtMillis, now, bpm, beatsPerBar, stepsPerBeat, columns, matrix, activeFlags, instruments, defaultTempo, trackSettings, enabledFlags, sequencerActivity.getBeatUnit(), sequencerActivity.getTempoOverride()));
                    } else {
                        if (loopName == null) {
                            loopName = sequencerActivity.getString(R.string.sequencer_untitled);
                        }
                        long createdAtMillis = System.currentTimeMillis();
                        long now = System.currentTimeMillis();
                        int bpm = sequencerActivity.getBpm();
                        int beatsPerBar = sequencerActivity.getBeatsPerBar();
                        int stepsPerBeat = sequencerActivity.getStepsPerBeat();
                        int columns = sequencerActivity.getColumnCount();
                        ArrayList matrix = new ArrayList(tracks.size());
                        Iterator stepsIt = tracks.iterator();
                        while (stepsIt.hasNext()) {
                            matrix.add(CollectionsKt.toList(((Track) stepsIt.next()).getSteps()));
                        }
                        ArrayList activeFlags = new ArrayList(tracks.size());
                        Iterator activeIt = tracks.iterator();
                        while (activeIt.hasNext()) {
                            activeFlags.add(Boolean.valueOf(((Track) activeIt.next()).getActive()));
                        }
                        ArrayList instruments = new ArrayList(tracks.size());
                        Iterator instrumentIt = tracks.iterator();
                        while (instrumentIt.hasNext()) {
                            instruments.add(((Track) instrumentIt.next()).getInstrument());
                        }
                        int defaultTempo = sequencerActivity.getDefaultTempo();
                        ArrayList trackSettings = new ArrayList(tracks.size());
                        Iterator settingsIt = tracks.iterator();
                        while (settingsIt.hasNext()) {
                            trackSettings.add(((Track) settingsIt.next()).getSettings());
                        }
                        ArrayList enabledFlags = new ArrayList(tracks.size());
                        Iterator enabledIt = tracks.iterator();
                        while (enabledIt.hasNext()) {
                            enabledFlags.add(Boolean.valueOf(((Track) enabledIt.next()).getEnabled()));
                        }
                        SavedLoop savedLoop = new SavedLoop(IdGenerator.newId(), loopName, createdAtMillis, now, bpm, beatsPerBar, stepsPerBeat, columns, matrix, activeFlags, instruments, defaultTempo, trackSettings, enabledFlags, sequencerActivity.getBeatUnit(), sequencerActivity.getTempoOverride());
                        // Lesson mode for a new loop again writes the folder and JSON pair instead
                        // of calling saveLoop.
                        if (!sequencerActivity.getLessonMode()) {
                            SequencerStorage.saveLoop(sequencerActivity, savedLoop);
                        } else {
                            Integer lessonId = sequencerActivity.getLessonId();
                            boolean copyLesson = sequencerActivity.getCopyLessonOnSave();
                            File loopFile;
                            try {
                                if (copyLesson) {
                                    lessonId = null;
                                }
                                File loopsDir = SequencerStorage.lessonsDir(sequencerActivity);
                                loopsDir.mkdirs();
                                // Reuse the lesson's folder only when stepsIt still exists, else pick a new one
                                int folderId;
                                // Same folder choice as action 2: a confirmed positive lesson id
                                // is reused, anything else takes nextFolderId.
                                if (lessonId != null && lessonId.intValue() > 0 && SequencerStorage.isLessonSaved(sequencerActivity, lessonId.intValue())) {
                                    folderId = lessonId.intValue();
                                } else {
                                    folderId = SequencerStorage.nextFolderId(loopsDir);
                                }
                                File folder = new File(loopsDir, String.valueOf(folderId));
                                folder.mkdirs();
                                File notesFile = new File(folder, "notes.json");
                                loopFile = new File(loopsDir, folderId + ".json");
                                String notesPath = notesFile.getAbsolutePath();
                                Lesson existing;
                                String reference;
                                if (lessonId != null && folderId == lessonId.intValue() && (existing = SequencerStorage.loadDocument(sequencerActivity, folderId)) != null) {
                                    reference = existing.getReference();
                                } else {
                                    reference = null;
                                }
                                Lesson document = SequencerStorage.buildDocument(folderId, savedLoop, notesPath, reference);
                                Lesson emptyDocument = document.withNotes(new ArrayList<>());
                                Gson json = SequencerStorage.json;
                                FilesKt.writeText(notesFile, json.toJson(document.getNotes()), Charsets.UTF_8);
                                FilesKt.writeText(loopFile, json.toJson(emptyDocument), Charsets.UTF_8);
                            } catch (Exception e) {
                                e.printStackTrace();
                                loopFile = null;
                            }
                            // A failed lesson write clears saved3 and shows the error toast,
                            // keeping the activity open.
                            saved3 = loopFile != null;
                            if (!saved3) {
                                Toast.makeText(sequencerActivity, R.string.error_generic, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    sequencerActivity.stopPlayback();
                    sequencerActivity.exitEditor(false);
                }
                // The activity finishes on the same conditions as in action 2.
                if (saved3) {
                    sequencerActivity.finish();
                }
                return unit;
            default:
                // Every action value not handled above, including negative bytes, takes this
                // branch, which repeats action 3.
                NavigationState.origin = "FROM_SEQUENCER_ACTIVITY";
                if (!settings.isLicensed()) {
                    new Handler(Looper.getMainLooper()).post(() -> Paywall.open(sequencerActivity));
                }
                return unit;
        }
    }
}
