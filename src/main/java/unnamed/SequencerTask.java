package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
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
    public final byte action;
    public final SequencerActivity activity;

    public SequencerTask(SequencerActivity sequencerActivity, byte b) {
        this.action = b;
        this.activity = sequencerActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        byte b = this.action;
        AppSettings settings = AppSettings.getInstance(this.activity);
        Unit unit = Unit.INSTANCE;
        final SequencerActivity sequencerActivity = this.activity;
        switch (b) {
            case 0:
                return sequencerActivity.getEnabledTracks();
            case 1:
                int i3 = sequencerActivity.getColumnCount() - 2;
                int i4 = (i3 <= 0 || sequencerActivity.getBeatsPerBar() * sequencerActivity.getStepsPerBeat() <= 0) ? 0 : i3 / (sequencerActivity.getBeatsPerBar() * sequencerActivity.getStepsPerBeat());
                return i4;
            case 2:
                boolean saved = sequencerActivity.hasAccess();
                if (saved) {
                    String str = sequencerActivity.getLoopId();
                    List list = sequencerActivity.getTracks();
                    String str2 = sequencerActivity.getLoopName();
                    if (str != null) {
                        if (str2 == null) {
                            str2 = sequencerActivity.getString(R.string.sequencer_untitled);
                        }
                        Long l = sequencerActivity.getCreatedAt();
                        long jLongValue = l != null ? l.longValue() : 0L;
                        long jCurrentTimeMillis = System.currentTimeMillis();
                        int i6 = sequencerActivity.getBpm();
                        int i7 = sequencerActivity.getBeatsPerBar();
                        int i8 = sequencerActivity.getStepsPerBeat();
                        int i9 = sequencerActivity.getColumnCount();
                        List<Track> list2 = list;
                        ArrayList arrayList = new ArrayList(list2.size());
                        Iterator it = list2.iterator();
                        while (it.hasNext()) {
                            arrayList.add(CollectionsKt.toList(((Track) it.next()).getSteps()));
                        }
                        ArrayList arrayList2 = new ArrayList(list2.size());
                        Iterator it2 = list2.iterator();
                        while (it2.hasNext()) {
                            arrayList2.add(Boolean.valueOf(((Track) it2.next()).getActive()));
                        }
                        ArrayList arrayList3 = new ArrayList(list2.size());
                        Iterator it3 = list2.iterator();
                        while (it3.hasNext()) {
                            arrayList3.add(((Track) it3.next()).getInstrument());
                        }
                        int i10 = sequencerActivity.getDefaultTempo();
                        ArrayList arrayList4 = new ArrayList(list2.size());
                        Iterator it4 = list2.iterator();
                        while (it4.hasNext()) {
                            arrayList4.add(((Track) it4.next()).getSettings());
                        }
                        ArrayList arrayList5 = new ArrayList(list2.size());
                        Iterator it5 = list2.iterator();
                        while (it5.hasNext()) {
                            arrayList5.add(Boolean.valueOf(((Track) it5.next()).getEnabled()));
                        }
                        SequencerStorage.saveLoop(sequencerActivity, new SavedLoop(str, str2, jLongValue, jCurrentTimeMillis, i6, i7, i8, i9, arrayList, arrayList2, arrayList3, i10, arrayList4, arrayList5, sequencerActivity.getBeatUnit(), sequencerActivity.getTempoOverride()));
                    } else {
                        if (str2 == null) {
                            str2 = sequencerActivity.getString(R.string.sequencer_untitled);
                        }
                        long jCurrentTimeMillis2 = System.currentTimeMillis();
                        long jCurrentTimeMillis3 = System.currentTimeMillis();
                        int i11 = sequencerActivity.getBpm();
                        int i12 = sequencerActivity.getBeatsPerBar();
                        int i13 = sequencerActivity.getStepsPerBeat();
                        int i14 = sequencerActivity.getColumnCount();
                        List<Track> list3 = list;
                        ArrayList array = new ArrayList(list3.size());
                        Iterator it6 = list3.iterator();
                        while (it6.hasNext()) {
                            array.add(CollectionsKt.toList(((Track) it6.next()).getSteps()));
                        }
                        ArrayList array2 = new ArrayList(list3.size());
                        Iterator it7 = list3.iterator();
                        while (it7.hasNext()) {
                            array2.add(Boolean.valueOf(((Track) it7.next()).getActive()));
                        }
                        ArrayList array3 = new ArrayList(list3.size());
                        Iterator it8 = list3.iterator();
                        while (it8.hasNext()) {
                            array3.add(((Track) it8.next()).getInstrument());
                        }
                        int i15 = sequencerActivity.getDefaultTempo();
                        ArrayList array4 = new ArrayList(list3.size());
                        Iterator it9 = list3.iterator();
                        while (it9.hasNext()) {
                            array4.add(((Track) it9.next()).getSettings());
                        }
                        ArrayList array5 = new ArrayList(list3.size());
                        Iterator it10 = list3.iterator();
                        while (it10.hasNext()) {
                            array5.add(Boolean.valueOf(((Track) it10.next()).getEnabled()));
                        }
                        SavedLoop savedLoop = new SavedLoop(IdGenerator.newId(), str2, jCurrentTimeMillis2, jCurrentTimeMillis3, i11, i12, i13, i14, array, array2, array3, i15, array4, array5, sequencerActivity.getBeatUnit(), sequencerActivity.getTempoOverride());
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
                                // Reuse the lesson's folder only when it still exists, else pick a new one
                                int folderId;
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
                if (saved) {
                    sequencerActivity.finish();
                }
                return unit;
            case 3:
                NavigationState.origin = "FROM_SEQUENCER_ACTIVITY";
                if (!settings.isLicensed()) {
                    new Handler(Looper.getMainLooper()).post(() -> Paywall.open(sequencerActivity));
                }
                return unit;
            case 4:
                AppBarDelegate request = sequencerActivity.getAppBarDelegate();
                int iA = request != null ? AppBarDelegate.getBottomInset(sequencerActivity, request.anchor) : 0;
                int iF = settings.getSafeMargin();
                if (iF > 0) {
                    sequencerActivity.findViewById(R.id.topBar).setPadding(ViewUtils.dp(4) + iF, 0, 0, iA);
                } else {
                    sequencerActivity.findViewById(R.id.topBar).setPadding(ViewUtils.dp(16), 0, 0, iA);
                }
                ((LinearLayout) sequencerActivity.findViewById(R.id.inputToolbarContainer)).setVisibility(0);
                return unit;
            case 5:
                boolean saved3 = sequencerActivity.hasAccess();
                if (saved3) {
                    String str3 = sequencerActivity.getLoopId();
                    List list4 = sequencerActivity.getTracks();
                    String str4 = sequencerActivity.getLoopName();
                    if (str3 != null) {
                        if (str4 == null) {
                            str4 = sequencerActivity.getString(R.string.sequencer_untitled);
                        }
                        Long l2 = sequencerActivity.getCreatedAt();
                        long jLongValue2 = l2 != null ? l2.longValue() : 0L;
                        long jCurrentTimeMillis4 = System.currentTimeMillis();
                        int i18 = sequencerActivity.getBpm();
                        int i19 = sequencerActivity.getBeatsPerBar();
                        int i20 = sequencerActivity.getStepsPerBeat();
                        int i21 = sequencerActivity.getColumnCount();
                        List<Track> list5 = list4;
                        ArrayList arrayList6 = new ArrayList(list5.size());
                        Iterator it11 = list5.iterator();
                        while (it11.hasNext()) {
                            arrayList6.add(CollectionsKt.toList(((Track) it11.next()).getSteps()));
                        }
                        ArrayList arrayList7 = new ArrayList(list5.size());
                        Iterator it12 = list5.iterator();
                        while (it12.hasNext()) {
                            arrayList7.add(Boolean.valueOf(((Track) it12.next()).getActive()));
                        }
                        ArrayList arrayList8 = new ArrayList(list5.size());
                        Iterator it13 = list5.iterator();
                        while (it13.hasNext()) {
                            arrayList8.add(((Track) it13.next()).getInstrument());
                        }
                        int i22 = sequencerActivity.getDefaultTempo();
                        ArrayList arrayList9 = new ArrayList(list5.size());
                        Iterator it14 = list5.iterator();
                        while (it14.hasNext()) {
                            arrayList9.add(((Track) it14.next()).getSettings());
                        }
                        ArrayList arrayList10 = new ArrayList(list5.size());
                        Iterator it15 = list5.iterator();
                        while (it15.hasNext()) {
                            arrayList10.add(Boolean.valueOf(((Track) it15.next()).getEnabled()));
                        }
                        SequencerStorage.saveLoop(sequencerActivity, new SavedLoop(str3, str4, jLongValue2, jCurrentTimeMillis4, i18, i19, i20, i21, arrayList6, arrayList7, arrayList8, i22, arrayList9, arrayList10, sequencerActivity.getBeatUnit(), sequencerActivity.getTempoOverride()));
                    } else {
                        if (str4 == null) {
                            str4 = sequencerActivity.getString(R.string.sequencer_untitled);
                        }
                        long jCurrentTimeMillis5 = System.currentTimeMillis();
                        long jCurrentTimeMillis6 = System.currentTimeMillis();
                        int i23 = sequencerActivity.getBpm();
                        int i24 = sequencerActivity.getBeatsPerBar();
                        int i25 = sequencerActivity.getStepsPerBeat();
                        int i26 = sequencerActivity.getColumnCount();
                        List<Track> list6 = list4;
                        ArrayList array6 = new ArrayList(list6.size());
                        Iterator it16 = list6.iterator();
                        while (it16.hasNext()) {
                            array6.add(CollectionsKt.toList(((Track) it16.next()).getSteps()));
                        }
                        ArrayList array7 = new ArrayList(list6.size());
                        Iterator it17 = list6.iterator();
                        while (it17.hasNext()) {
                            array7.add(Boolean.valueOf(((Track) it17.next()).getActive()));
                        }
                        ArrayList array8 = new ArrayList(list6.size());
                        Iterator it18 = list6.iterator();
                        while (it18.hasNext()) {
                            array8.add(((Track) it18.next()).getInstrument());
                        }
                        int i27 = sequencerActivity.getDefaultTempo();
                        ArrayList array9 = new ArrayList(list6.size());
                        Iterator it19 = list6.iterator();
                        while (it19.hasNext()) {
                            array9.add(((Track) it19.next()).getSettings());
                        }
                        ArrayList array10 = new ArrayList(list6.size());
                        Iterator it20 = list6.iterator();
                        while (it20.hasNext()) {
                            array10.add(Boolean.valueOf(((Track) it20.next()).getEnabled()));
                        }
                        SavedLoop savedLoop2 = new SavedLoop(IdGenerator.newId(), str4, jCurrentTimeMillis5, jCurrentTimeMillis6, i23, i24, i25, i26, array6, array7, array8, i27, array9, array10, sequencerActivity.getBeatUnit(), sequencerActivity.getTempoOverride());
                        if (!sequencerActivity.getLessonMode()) {
                            SequencerStorage.saveLoop(sequencerActivity, savedLoop2);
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
                                // Reuse the lesson's folder only when it still exists, else pick a new one
                                int folderId;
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
                                Lesson document = SequencerStorage.buildDocument(folderId, savedLoop2, notesPath, reference);
                                Lesson emptyDocument = document.withNotes(new ArrayList<>());
                                Gson json = SequencerStorage.json;
                                FilesKt.writeText(notesFile, json.toJson(document.getNotes()), Charsets.UTF_8);
                                FilesKt.writeText(loopFile, json.toJson(emptyDocument), Charsets.UTF_8);
                            } catch (Exception e) {
                                e.printStackTrace();
                                loopFile = null;
                            }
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
                if (saved3) {
                    sequencerActivity.finish();
                }
                return unit;
            default:
                NavigationState.origin = "FROM_SEQUENCER_ACTIVITY";
                if (!settings.isLicensed()) {
                    new Handler(Looper.getMainLooper()).post(() -> Paywall.open(sequencerActivity));
                }
                return unit;
        }
    }
}
