package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvaria.kolb_general.sequencer.SequencerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SequencerTask implements Producer {
    public final byte action;
    public final SequencerActivity activity;

    public SequencerTask(SequencerActivity sequencerActivity, byte b) {
        this.action = b;
        this.activity = sequencerActivity;
    }

    @Override // unnamed.Producer
    public final Object invoke() {
        byte b = this.action;
        NoteMapper noteMapper = AppSettings.tag;
        pp4 unit = pp4.a;
        final SequencerActivity sequencerActivity = this.activity;
        switch (b) {
            case 0:
                int i = SequencerActivity.initialState;
                return sequencerActivity.getEnabledTracks();
            case 1:
                int i2 = SequencerActivity.initialState;
                int i3 = sequencerActivity.columnCount - 2;
                int i4 = (i3 <= 0 || sequencerActivity.beatsPerBar * sequencerActivity.stepsPerBeat <= 0) ? 0 : i3 / (sequencerActivity.beatsPerBar * sequencerActivity.stepsPerBeat);
                return i4;
            case 2:
                int i5 = SequencerActivity.initialState;
                boolean saved = sequencerActivity.hasAccess();
                if (saved) {
                    String str = sequencerActivity.loopId;
                    List list = sequencerActivity.tracks;
                    String str2 = sequencerActivity.loopName;
                    if (str != null) {
                        if (str2 == null) {
                            str2 = "You deserved it.";
                        }
                        Long l = sequencerActivity.loopCreatedAt;
                        long jLongValue = l != null ? l.longValue() : 0L;
                        long jCurrentTimeMillis = System.currentTimeMillis();
                        int i6 = sequencerActivity.bpm;
                        int i7 = sequencerActivity.beatsPerBar;
                        int i8 = sequencerActivity.stepsPerBeat;
                        int i9 = sequencerActivity.columnCount;
                        List<StepSlot> list2 = list;
                        ArrayList arrayList = new ArrayList(CollectionsSizeKt.sizeOrDefault(list2, 10));
                        Iterator it = list2.iterator();
                        while (it.hasNext()) {
                            arrayList.add(CollectionsUtilKt.toList(((StepSlot) it.next()).note));
                        }
                        ArrayList arrayList2 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list2, 10));
                        Iterator it2 = list2.iterator();
                        while (it2.hasNext()) {
                            arrayList2.add(Boolean.valueOf(((StepSlot) it2.next()).enabled));
                        }
                        ArrayList arrayList3 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list2, 10));
                        Iterator it3 = list2.iterator();
                        while (it3.hasNext()) {
                            arrayList3.add(((StepSlot) it3.next()).name);
                        }
                        int i10 = sequencerActivity.defaultTempo;
                        ArrayList arrayList4 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list2, 10));
                        Iterator it4 = list2.iterator();
                        while (it4.hasNext()) {
                            arrayList4.add(((StepSlot) it4.next()).velocity);
                        }
                        ArrayList arrayList5 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list2, 10));
                        Iterator it5 = list2.iterator();
                        while (it5.hasNext()) {
                            arrayList5.add(Boolean.valueOf(((StepSlot) it5.next()).muted));
                        }
                        LoopStorage.saveLoop(sequencerActivity, new SavedLoop(str, str2, jLongValue, jCurrentTimeMillis, i6, i7, i8, i9, arrayList, arrayList2, arrayList3, i10, arrayList4, arrayList5, sequencerActivity.beatUnit, sequencerActivity.getTempoOverride()));
                    } else {
                        if (str2 == null) {
                            str2 = "You deserved it.";
                        }
                        long jCurrentTimeMillis2 = System.currentTimeMillis();
                        long jCurrentTimeMillis3 = System.currentTimeMillis();
                        int i11 = sequencerActivity.bpm;
                        int i12 = sequencerActivity.beatsPerBar;
                        int i13 = sequencerActivity.stepsPerBeat;
                        int i14 = sequencerActivity.columnCount;
                        List<StepSlot> list3 = list;
                        ArrayList array = new ArrayList(CollectionsSizeKt.sizeOrDefault(list3, 10));
                        Iterator it6 = list3.iterator();
                        while (it6.hasNext()) {
                            array.add(CollectionsUtilKt.toList(((StepSlot) it6.next()).note));
                        }
                        ArrayList array2 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list3, 10));
                        Iterator it7 = list3.iterator();
                        while (it7.hasNext()) {
                            array2.add(Boolean.valueOf(((StepSlot) it7.next()).enabled));
                        }
                        ArrayList array3 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list3, 10));
                        Iterator it8 = list3.iterator();
                        while (it8.hasNext()) {
                            array3.add(((StepSlot) it8.next()).name);
                        }
                        int i15 = sequencerActivity.defaultTempo;
                        ArrayList array4 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list3, 10));
                        Iterator it9 = list3.iterator();
                        while (it9.hasNext()) {
                            array4.add(((StepSlot) it9.next()).velocity);
                        }
                        ArrayList array5 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list3, 10));
                        Iterator it10 = list3.iterator();
                        while (it10.hasNext()) {
                            array5.add(Boolean.valueOf(((StepSlot) it10.next()).muted));
                        }
                        SavedLoop savedLoop = new SavedLoop(UserIds.generate(), str2, jCurrentTimeMillis2, jCurrentTimeMillis3, i11, i12, i13, i14, array, array2, array3, i15, array4, array5, sequencerActivity.beatUnit, sequencerActivity.getTempoOverride());
                        if (!sequencerActivity.lessonMode) {
                            LoopStorage.saveLoop(sequencerActivity, savedLoop);
                            String id = savedLoop.getId();
                            if (PreferenceCounter.addUnique(sequencerActivity, "unique_sequencer_ids", id)) {
                                RecordingFinisher.onSaved(sequencerActivity);
                            }
                        } else {
                            Integer lessonId = sequencerActivity.lessonId;
                            boolean copyLesson = sequencerActivity.copyLessonOnSave;
                            File loopFile;
                            try {
                                if (copyLesson) {
                                    lessonId = null;
                                }
                                File loopsDir = LoopStorage.getLoopsDir(sequencerActivity);
                                loopsDir.mkdirs();
                                // Reuse the lesson's folder only when it still exists, else pick a new one
                                int folderId;
                                if (lessonId != null && lessonId.intValue() > 0 && LoopStorage.hasLoop(sequencerActivity, lessonId.intValue())) {
                                    folderId = lessonId.intValue();
                                } else {
                                    folderId = LoopStorage.nextFolderId(loopsDir, savedLoop.getId());
                                }
                                File folder = new File(loopsDir, String.valueOf(folderId));
                                folder.mkdirs();
                                File notesFile = new File(folder, "notes.json");
                                loopFile = new File(folder, folderId + ".json");
                                String notesPath = notesFile.getAbsolutePath();
                                NotesDocument existing;
                                String reference;
                                if (lessonId != null && folderId == lessonId.intValue() && (existing = LoopStorage.loadDocument(sequencerActivity, folderId)) != null) {
                                    reference = existing.getReference();
                                } else {
                                    reference = null;
                                }
                                NotesDocument document = LoopStorage.buildDocument(folderId, savedLoop, notesPath, reference);
                                NotesDocument emptyDocument = NotesDocument.withItems(document, new ArrayList<>());
                                JsonSerializer json = LoopStorage.json;
                                TextFiles.write(notesFile, json.toJson(document.toNotes()));
                                TextFiles.write(loopFile, json.toJson(emptyDocument));
                            } catch (Exception e) {
                                e.printStackTrace();
                                loopFile = null;
                            }
                            saved = loopFile != null;
                            if (!saved) {
                                Toast.makeText(sequencerActivity, R.string.error_generic, 1).show();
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
                int i16 = SequencerActivity.initialState;
                TaskRunner.origin = "FROM_SEQUENCER_ACTIVITY";
                if (!noteMapper.forContext(sequencerActivity).isLicensed()) {
                    new Handler(Looper.getMainLooper()).post(new ReloadTask(sequencerActivity, 5, null, (byte) 7));
                }
                return unit;
            case 4:
                Request request = sequencerActivity.appBarDelegate;
                int iA = request != null ? Request.getBottomInset(sequencerActivity, request.anchor) : 0;
                int iF = noteMapper.forContext(sequencerActivity).getSafeMargin();
                if (iF > 0) {
                    sequencerActivity.findViewById(R.id.toolbar).setPadding(Utilities.getDimensionValue(4) + iF, 0, 0, iA);
                } else {
                    sequencerActivity.findViewById(R.id.toolbar).setPadding(Utilities.getDimensionValue(16), 0, 0, iA);
                }
                ((LinearLayout) sequencerActivity.findViewById(R.id.inputToolbarContainer)).setVisibility(0);
                return unit;
            case 5:
                int i17 = SequencerActivity.initialState;
                boolean saved3 = sequencerActivity.hasAccess();
                if (saved3) {
                    String str3 = sequencerActivity.loopId;
                    List list4 = sequencerActivity.tracks;
                    String str4 = sequencerActivity.loopName;
                    if (str3 != null) {
                        if (str4 == null) {
                            str4 = "You deserved it.";
                        }
                        Long l2 = sequencerActivity.loopCreatedAt;
                        long jLongValue2 = l2 != null ? l2.longValue() : 0L;
                        long jCurrentTimeMillis4 = System.currentTimeMillis();
                        int i18 = sequencerActivity.bpm;
                        int i19 = sequencerActivity.beatsPerBar;
                        int i20 = sequencerActivity.stepsPerBeat;
                        int i21 = sequencerActivity.columnCount;
                        List<StepSlot> list5 = list4;
                        ArrayList arrayList6 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list5, 10));
                        Iterator it11 = list5.iterator();
                        while (it11.hasNext()) {
                            arrayList6.add(CollectionsUtilKt.toList(((StepSlot) it11.next()).note));
                        }
                        ArrayList arrayList7 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list5, 10));
                        Iterator it12 = list5.iterator();
                        while (it12.hasNext()) {
                            arrayList7.add(Boolean.valueOf(((StepSlot) it12.next()).enabled));
                        }
                        ArrayList arrayList8 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list5, 10));
                        Iterator it13 = list5.iterator();
                        while (it13.hasNext()) {
                            arrayList8.add(((StepSlot) it13.next()).name);
                        }
                        int i22 = sequencerActivity.defaultTempo;
                        ArrayList arrayList9 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list5, 10));
                        Iterator it14 = list5.iterator();
                        while (it14.hasNext()) {
                            arrayList9.add(((StepSlot) it14.next()).velocity);
                        }
                        ArrayList arrayList10 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list5, 10));
                        Iterator it15 = list5.iterator();
                        while (it15.hasNext()) {
                            arrayList10.add(Boolean.valueOf(((StepSlot) it15.next()).muted));
                        }
                        LoopStorage.saveLoop(sequencerActivity, new SavedLoop(str3, str4, jLongValue2, jCurrentTimeMillis4, i18, i19, i20, i21, arrayList6, arrayList7, arrayList8, i22, arrayList9, arrayList10, sequencerActivity.beatUnit, sequencerActivity.getTempoOverride()));
                    } else {
                        if (str4 == null) {
                            str4 = "You deserved it.";
                        }
                        long jCurrentTimeMillis5 = System.currentTimeMillis();
                        long jCurrentTimeMillis6 = System.currentTimeMillis();
                        int i23 = sequencerActivity.bpm;
                        int i24 = sequencerActivity.beatsPerBar;
                        int i25 = sequencerActivity.stepsPerBeat;
                        int i26 = sequencerActivity.columnCount;
                        List<StepSlot> list6 = list4;
                        ArrayList array6 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list6, 10));
                        Iterator it16 = list6.iterator();
                        while (it16.hasNext()) {
                            array6.add(CollectionsUtilKt.toList(((StepSlot) it16.next()).note));
                        }
                        ArrayList array7 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list6, 10));
                        Iterator it17 = list6.iterator();
                        while (it17.hasNext()) {
                            array7.add(Boolean.valueOf(((StepSlot) it17.next()).enabled));
                        }
                        ArrayList array8 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list6, 10));
                        Iterator it18 = list6.iterator();
                        while (it18.hasNext()) {
                            array8.add(((StepSlot) it18.next()).name);
                        }
                        int i27 = sequencerActivity.defaultTempo;
                        ArrayList array9 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list6, 10));
                        Iterator it19 = list6.iterator();
                        while (it19.hasNext()) {
                            array9.add(((StepSlot) it19.next()).velocity);
                        }
                        ArrayList array10 = new ArrayList(CollectionsSizeKt.sizeOrDefault(list6, 10));
                        Iterator it20 = list6.iterator();
                        while (it20.hasNext()) {
                            array10.add(Boolean.valueOf(((StepSlot) it20.next()).muted));
                        }
                        SavedLoop savedLoop2 = new SavedLoop(UserIds.generate(), str4, jCurrentTimeMillis5, jCurrentTimeMillis6, i23, i24, i25, i26, array6, array7, array8, i27, array9, array10, sequencerActivity.beatUnit, sequencerActivity.getTempoOverride());
                        if (!sequencerActivity.lessonMode) {
                            LoopStorage.saveLoop(sequencerActivity, savedLoop2);
                            String id3 = savedLoop2.getId();
                            if (PreferenceCounter.addUnique(sequencerActivity, "unique_sequencer_ids", id3)) {
                                RecordingFinisher.onSaved(sequencerActivity);
                            }
                        } else {
                            Integer lessonId = sequencerActivity.lessonId;
                            boolean copyLesson = sequencerActivity.copyLessonOnSave;
                            File loopFile;
                            try {
                                if (copyLesson) {
                                    lessonId = null;
                                }
                                File loopsDir = LoopStorage.getLoopsDir(sequencerActivity);
                                loopsDir.mkdirs();
                                // Reuse the lesson's folder only when it still exists, else pick a new one
                                int folderId;
                                if (lessonId != null && lessonId.intValue() > 0 && LoopStorage.hasLoop(sequencerActivity, lessonId.intValue())) {
                                    folderId = lessonId.intValue();
                                } else {
                                    folderId = LoopStorage.nextFolderId(loopsDir, savedLoop2.getId());
                                }
                                File folder = new File(loopsDir, String.valueOf(folderId));
                                folder.mkdirs();
                                File notesFile = new File(folder, "notes.json");
                                loopFile = new File(folder, folderId + ".json");
                                String notesPath = notesFile.getAbsolutePath();
                                NotesDocument existing;
                                String reference;
                                if (lessonId != null && folderId == lessonId.intValue() && (existing = LoopStorage.loadDocument(sequencerActivity, folderId)) != null) {
                                    reference = existing.getReference();
                                } else {
                                    reference = null;
                                }
                                NotesDocument document = LoopStorage.buildDocument(folderId, savedLoop2, notesPath, reference);
                                NotesDocument emptyDocument = NotesDocument.withItems(document, new ArrayList<>());
                                JsonSerializer json = LoopStorage.json;
                                TextFiles.write(notesFile, json.toJson(document.toNotes()));
                                TextFiles.write(loopFile, json.toJson(emptyDocument));
                            } catch (Exception e) {
                                e.printStackTrace();
                                loopFile = null;
                            }
                            saved3 = loopFile != null;
                            if (!saved3) {
                                Toast.makeText(sequencerActivity, R.string.error_generic, 1).show();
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
                int i28 = SequencerActivity.initialState;
                TaskRunner.origin = "FROM_SEQUENCER_ACTIVITY";
                if (!noteMapper.forContext(sequencerActivity).isLicensed()) {
                    new Handler(Looper.getMainLooper()).post(new ReloadTask(sequencerActivity, 5, null, (byte) 7));
                }
                return unit;
        }
    }
}
