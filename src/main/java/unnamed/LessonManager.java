/*
 * Drives a play-along lesson. A lesson and its notes are loaded from a JSON file or from a lesson
 * loader, and the notes are clamped and sorted. buildScore then turns the tempo changes and time
 * signatures into millisecond tempo segments and a measure-based partitura layout, which it
 * publishes into the static PartituraState fields. Both start methods run in the same order: store
 * the sprites and activity, create a LessonScore, load the lesson and notes, applyPreferences,
 * buildScore, launch a background task, then refreshTitle. Playback walks the sorted notes through
 * currentIndex: scheduleNotes registers a NoteHit ticker with the engine for each note or group of
 * notes played together. seekToNote, reset, stop and endLesson cancel the Handler callbacks and
 * reset the shared LessonScore static flags before restarting or ending.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import br.com.dalvelio.realbass.MainActivity;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LessonManager {
    /**
     * Frame ticker made by createTicker and registered on pitchSprite; releaseSprites unregisters
     * this same instance and sets the field back to null.
     */
    public Ticker ticker;
    /**
     * Set to zero together with pendingCount by both seekToNote and reset.
     */
    public long elapsedMs;
    public int pendingCount;
    /**
     * When true, hits carry string and fret, LessonScore is told both values, and loaded notes get
     * pitch and cents; each start copies it into the static LessonScore.partituraMode.
     */
    public boolean partituraMode;
    public boolean stopped;
    /**
     * Set by both start methods and cleared by stop; stop only tears down when this flag or
     * LessonScore.pendingStart is set.
     */
    public boolean lessonActive;
    /**
     * buildScore sets this to false as its last step.
     */
    public boolean scoreBuilding;
    public String lessonFile;
    public LessonSprite sprite;
    public LessonSprite tabSprite;
    public LessonSprite stringSprite;
    public LessonSprite pitchSprite;
    public MainActivity activity;
    public ResultLauncherBase launcher;
    public LessonScore lessonScore;
    /**
     * Index into notes of the next note to schedule; scheduleNotes moves it past each note or
     * chord it registers and calls endLesson once it is past the end.
     */
    public int currentIndex;
    /**
     * Time in ms of the previously scheduled note; scheduleNotes subtracts it from the current
     * note's time to get the hit interval, and seekToNote sets it to the note before the seek
     * target.
     */
    public double startOffsetMs;
    public Long seekTarget;
    /**
     * Guards endLesson: endLesson sets it so a second call does nothing, and seekToNote and reset
     * clear it again.
     */
    public boolean seeking;
    /**
     * While true, the next scheduleNotes call skips the progress bar update once; reset sets it
     * again.
     */
    public boolean firstNote;
    public Lesson lesson;
    /**
     * Starting bpm found by buildScore, or null when no tempo in the 20 to 400 range exists; reset
     * only touches pitchSprite when this is non-null.
     */
    public Double lastBpm;
    public final MainActivity mainActivity;
    /**
     * Hits registered by scheduleNotes in playing order; indexOfHit searches it, and seekToNote
     * and reset replace it with a new list.
     */
    public ArrayList noteHits;
    /**
     * Bound to the main looper, so delayed callbacks from scheduleNotes run on the UI thread;
     * removeCallbacksAndMessages(null) on it is how seek, reset, stop and endLesson cancel them.
     */
    public final Handler handler;
    /**
     * Lesson notes after prepareNotes, in sorted order; currentIndex, the index getters and
     * PartituraState.lessonIndexByPartituraOffset all refer to positions in this list.
     */
    public List notes;
    /**
     * Resolution, tempo changes and time signatures derived from the notes by
     * TempoMapFactory.fromNotes; buildScore reads all three.
     */
    public TempoMap tempoMap;
    /**
     * After buildScore this holds the list of TempoSegment values; it is emptied whenever notes
     * are reloaded.
     */
    public List pendingNotes;
    /**
     * Creates the TimelineBuilder on the first getValue call; buildScore reads its string limit,
     * excluded ids, string and position mappers and pad styles.
     */
    public final LazyHolder timeline$delegate;
    public final short DELAY_MS;
    /**
     * Cleared, along with elapsedMs and pendingCount, on seek and reset.
     */
    public final ArrayList scheduled;

    /**
     * Starts with empty notes and empty tempo data, so the getters and buildScore's tempo steps
     * have values before any lesson loads. lesson and lessonScore stay unset, so getLesson and
     * getLessonScore throw until a start method assigns them.
     */
    public LessonManager(MainActivity context) {
        this.mainActivity = context;
        noteHits = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
        EmptyList empty = EmptyList.INSTANCE;
        notes = empty;
        tempoMap = new TempoMap(null, null, empty, empty);
        pendingNotes = empty;
        TimelineInitializer initializer = new TimelineInitializer(this, (byte) 0);
        timeline$delegate = new LazyHolder(initializer);
        DELAY_MS = 150;
        scheduled = new ArrayList<>();
    }

    /** Clamps negative times and ticks to their defaults and sorts the notes. */
    public static List prepareNotes(List notesList) {
        // The result is a new list, but it holds the same Note objects, so the clamping below also
        // changes the notes reachable through the caller's list.
        ArrayList list = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(notesList, 10));
        for (Note note : (List<Note>) notesList) {
            if (note.getTime() < 0.0) {
                note.clampTime();
            }
            // A missing tick counts as 0 and stays null; only ticks below zero are clamped.
            Long tick = note.getTick();
            if ((tick != null ? tick.longValue() : 0L) < 0L) {
                note.clampTick();
            }
            list.add(note);
        }
        // Sorted with a SelectorComparator over SortLambda selector 1; every later index into
        // notes refers to this order.
        SortLambda selector = new SortLambda((byte) 1);
        return CollectionsUtilKt.sortedWith(list, new SelectorComparator(selector, (byte) 0));
    }

    /** Builds the tempo segments and the partitura layout of the current lesson. */
    public final void buildScore() {
        // Reading the lazy delegate creates the TimelineBuilder on the first call.
        TimelineBuilder timeline = (TimelineBuilder) timeline$delegate.getValue();
        // getLesson throws if no lesson was assigned, so buildScore must run after a start method
        // has set lesson.
        Lesson lesson = getLesson();
        List notes = this.notes;
        TempoMap tempoMap = this.tempoMap;
        // These getClass calls are null checks and throw NullPointerException when a value is
        // null.
        timeline.getClass();
        notes.getClass();
        tempoMap.getClass();
        Iterable tempoChanges = tempoMap.tempoChanges;
        ArrayList validTempos = new ArrayList<>();
        for (Object item : tempoChanges) {
            TempoPoint point = (TempoPoint) item;
            // A tempo change is kept only with a non-negative tick, a finite bpm (the MAX_VALUE
            // test is false for infinity and NaN) and a bpm from 20 to 400 inclusive; for example,
            // 19.5 and 401 are dropped.
            if (point.getTick() >= 0L && Math.abs(point.getBpm()) <= Double.MAX_VALUE) {
                double bpm = point.getBpm();
                if (20.0 <= bpm && bpm <= 400.0) {
                    validTempos.add(item);
                }
            }
        }
        // Sorted with SortLambda selector 29, then copied into a mutable list so a tick-0 entry
        // can be inserted at the front.
        List sortedTempos = CollectionsUtilKt.sortedWith(validTempos, new SortLambda((byte) 29));
        ArrayList tempos = new ArrayList<>(sortedTempos);
        boolean empty = tempos.isEmpty();
        List segments = EmptyList.INSTANCE;
        List normalizedTempos;
        // With no usable tempo change, the lesson's own bpm becomes a single tempo at tick 0 if it
        // passes the same 20 to 400 test; otherwise there is no tempo and segments stays empty.
        if (empty) {
            Double lessonBpm = lesson.getBpm();
            if (lessonBpm != null) {
                double value = lessonBpm.doubleValue();
                if (!(Math.abs(value) <= Double.MAX_VALUE) || !(20.0 <= value) || !(value <= 400.0)) {
                    lessonBpm = null;
                }
                if (lessonBpm != null) {
                    double bpm = lessonBpm;
                    normalizedTempos = SingletonLists.listOf(new TempoPoint(0L, bpm));
                } else {
                    normalizedTempos = segments;
                }
            } else {
                normalizedTempos = segments;
            }
        } else {
            // When the first tempo starts after tick 0, a tick-0 tempo is inserted so the list
            // starts at tick 0; it uses the lesson bpm if that is valid, else the first tempo's
            // bpm.
            if (((TempoPoint) CollectionsUtilKt.first(tempos)).getTick() != 0L) {
                Double lessonBpm = lesson.getBpm();
                double startBpm;
                if (lessonBpm != null) {
                    double value = lessonBpm.doubleValue();
                    if (!(Math.abs(value) <= Double.MAX_VALUE) || !(20.0 <= value)
                            || !(value <= 400.0)) {
                        lessonBpm = null;
                    }
                    if (lessonBpm != null) {
                        startBpm = lessonBpm;
                    } else {
                        startBpm = ((TempoPoint) CollectionsUtilKt.first(tempos)).getBpm();
                    }
                } else {
                    startBpm = ((TempoPoint) CollectionsUtilKt.first(tempos)).getBpm();
                }
                tempos.add(0, new TempoPoint(0L, startBpm));
            }
            // Merging keeps the later of two entries on the same tick and drops an entry whose bpm
            // equals the previous kept one; for example, (0,100),(0,120),(960,120),(1920,60)
            // becomes (0,120),(1920,60).
            ArrayList merged = new ArrayList<>();
            normalizedTempos = merged;
            int size = tempos.size();
            int index = 0;
            while (index < size) {
                Object item = tempos.get(index);
                index++;
                TempoPoint point = (TempoPoint) item;
                if (merged.isEmpty()) {
                    merged.add(point);
                    continue;
                }
                TempoPoint previous = (TempoPoint) CollectionsUtilKt.last(normalizedTempos);
                if (previous.getTick() == point.getTick()) {
                    merged.set(merged.size() - 1, point);
                    continue;
                }
                if (previous.getBpm() == point.getBpm()) {
                    continue;
                }
                merged.add(point);
            }
        }
        buildSegments: {
            // Segment times need a positive resolution; without one, only a single segment at 0 ms
            // with the first bpm is produced.
            if (!normalizedTempos.isEmpty()) {
                Integer resolution = tempoMap.resolution;
                if (resolution != null) {
                    if (resolution.intValue() <= 0) {
                        resolution = null;
                    }
                    if (resolution != null) {
                        int ticksPerBeat = resolution;
                        TempoSegment[] initial = new TempoSegment[1];
                        double firstBpm = ((TempoPoint) CollectionsUtilKt.first(normalizedTempos)).getBpm();
                        initial[0] = new TempoSegment(0.0, firstBpm);
                        ArrayList segmentList = ListBuilders.arrayListOf(initial);
                        segments = segmentList;
                        long previousTick = ((TempoPoint) CollectionsUtilKt.first(normalizedTempos)).getTick();
                        if (previousTick < 0L) {
                            previousTick = 0L;
                        }
                        double previousBpm = ((TempoPoint) CollectionsUtilKt.first(normalizedTempos)).getBpm();
                        Iterator iterator = CollectionsUtilKt.drop(normalizedTempos, 1).iterator();
                        double timeMs = 0.0;
                        while (iterator.hasNext()) {
                            TempoPoint point = (TempoPoint) iterator.next();
                            long tick = point.getTick();
                            // A tick earlier than the previous one is raised to it, so the time
                            // added in that step is zero rather than negative.
                            if (tick < previousTick) {
                                tick = previousTick;
                            }
                            // Each step adds tick distance × 60000 / (previous bpm × ticks per
                            // beat) ms. With resolution 480, tempos (0,120),(1920,60) give
                            // segments at 0 ms and at 1920 × 60000 / (120 × 480) = 2000 ms.
                            timeMs = (tick - previousTick) * 60000.0 / (previousBpm * ticksPerBeat) + timeMs;
                            double bpm = point.getBpm();
                            segmentList.add(new TempoSegment(timeMs, bpm));
                            previousBpm = point.getBpm();
                            previousTick = tick;
                        }
                        break buildSegments;
                    }
                }
                double firstBpm = ((TempoPoint) CollectionsUtilKt.first(normalizedTempos)).getBpm();
                segments = SingletonLists.listOf(new TempoSegment(0.0, firstBpm));
            }
        }
        // lastBpm comes from the first segment. With no segments, it falls back to the first
        // finite tempo change in the 20 to 400 range, whatever its tick, then to the lesson bpm if
        // valid, and otherwise to null.
        TempoSegment firstSegment = (TempoSegment) CollectionsUtilKt.firstOrNull(segments);
        Double currentBpm;
        if (firstSegment == null) {
            Iterator iterator = tempoChanges.iterator();
            Object found;
            while (true) {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }
                found = iterator.next();
                TempoPoint point = (TempoPoint) found;
                if (!(Math.abs(point.getBpm()) <= Double.MAX_VALUE)) {
                    continue;
                }
                double bpm = point.getBpm();
                if (20.0 <= bpm && bpm <= 400.0) {
                    break;
                }
            }
            TempoPoint match = (TempoPoint) found;
            if (match != null) {
                currentBpm = match.getBpm();
            } else {
                currentBpm = lesson.getBpm();
                if (currentBpm != null) {
                    double value = currentBpm.doubleValue();
                    if (!(Math.abs(value) <= Double.MAX_VALUE) || !(20.0 <= value)
                            || !(value <= 400.0)) {
                        currentBpm = null;
                    }
                } else {
                    currentBpm = null;
                }
            }
        } else {
            currentBpm = firstSegment.bpm;
        }
        // Score building starts here; any check below that fails leaves score null, and a null
        // score clears PartituraState instead of filling it.
        Integer stringCountSetting = lesson.getStringCount();
        Set excludedIds = timeline.excludedIds;
        int stringLimit = timeline.stringLimit;
        notes.getClass();
        tempoMap.getClass();
        Integer resolution = tempoMap.resolution;
        PartituraScoreData score;
        build: {
            fail: {
                // A positive resolution is required; a null, zero or negative resolution gives no
                // score.
                if (resolution != null) {
                    if (resolution.intValue() <= 0) {
                        resolution = null;
                    }
                    if (resolution != null) {
                        int ticksPerBeat = resolution;
                        // A string limit outside 0 to 12 gives no score. With a positive limit,
                        // the lesson's string count is used when it lies in 1 to the limit,
                        // otherwise the limit itself; a limit of 0 turns string filtering off
                        // (activeStrings 0). For example, limit 6 with lesson count 4 gives 4, and
                        // count 8 gives 6.
                        if (stringLimit == 0 || 1 <= stringLimit && stringLimit < 13) {
                            int activeStrings;
                            if (stringLimit > 0) {
                                if (stringCountSetting != null) {
                                    int requested = stringCountSetting.intValue();
                                    if (1 > requested || requested > stringLimit) {
                                        stringCountSetting = null;
                                    }
                                    if (stringCountSetting != null) {
                                        activeStrings = stringCountSetting;
                                    } else {
                                        activeStrings = stringLimit;
                                    }
                                } else {
                                    activeStrings = stringLimit;
                                }
                            } else {
                                activeStrings = 0;
                            }
                            ArrayList placedEvents = new ArrayList<>();
                            ArrayList playableNotes = new ArrayList<>();
                            // Notes are wrapped with their index in notes, so each event can point
                            // back to its lesson note.
                            Iterator noteIterator = (Iterator) notes.iterator();
                            IndexedIterator indexed = new IndexedIterator(noteIterator);
                            while (indexed.source.hasNext()) {
                                Object entry = indexed.next();
                                Note note = (Note) ((IndexedItem) entry).value;
                                // Notes on string 0 and notes with negative time are skipped. With
                                // string filtering on, notes outside strings 1 to activeStrings
                                // and notes whose id is in the excluded set are skipped too.
                                if (note.getString() != 0) {
                                    if (note.getTime() >= 0.0) {
                                        if (activeStrings != 0) {
                                            int string = note.getString();
                                            if (1 > string || string > activeStrings || excludedIds.contains(note.getId())) {
                                                continue;
                                            }
                                        }
                                        playableNotes.add(entry);
                                    }
                                }
                            }
                            // Sorted with SortLambda selector 27; the grouping by tick below
                            // follows this order.
                            SortLambda byTick = new SortLambda((byte) 27);
                            List sortedNotes = CollectionsUtilKt.sortedWith(playableNotes, new SelectorComparator(byTick, (byte) 4));
                            // An empty playable list produces no score.
                            if (!sortedNotes.isEmpty()) {
                                // Every playable note must carry a tick of zero or more; a single
                                // null or negative tick fails the whole score.
                                ticksChecked: {
                                    if (!sortedNotes.isEmpty()) {
                                        Iterator iterator = sortedNotes.iterator();
                                        Long tick;
                                        do {
                                            if (!iterator.hasNext()) {
                                                break ticksChecked;
                                            }
                                            IndexedItem entry = (IndexedItem) iterator.next();
                                            if (((Note) entry.value).getTick() == null) {
                                                break;
                                            }
                                            tick = ((Note) entry.value).getTick();
                                            tick.getClass();
                                        } while (tick >= 0L);
                                        break fail;
                                    }
                                }
                                // With string filtering on, each playable note also needs a finite
                                // time and an id of zero or more.
                                if (activeStrings > 0 && !sortedNotes.isEmpty()) {
                                    for (IndexedItem entry : (List<IndexedItem>) sortedNotes) {
                                        if (Math.abs(((Note) entry.value).getTime()) <= Double.MAX_VALUE && ((Note) entry.value).getId() >= 0) {
                                            continue;
                                        }
                                        break fail;
                                    }
                                }
                                // When fewer strings are active than the limit allows, any
                                // non-excluded note with non-negative time on a string above
                                // activeStrings (up to the limit) fails the score. For example,
                                // with activeStrings 4 and limit 6, a note on string 5 gives no
                                // partitura.
                                if (activeStrings > 0 && activeStrings < stringLimit && (!(notes instanceof Collection) || !notes.isEmpty())) {
                                    for (Note note : (List<Note>) notes) {
                                        if (note.getTime() >= 0.0 && !excludedIds.contains(note.getId())) {
                                            int string = note.getString();
                                            if (activeStrings + 1 <= string && string <= stringLimit) {
                                                break fail;
                                            }
                                        }
                                    }
                                }
                                // LinkedHashMap keeps ticks in first-seen order, and notes sharing
                                // a tick end up in one list that becomes one notation event.
                                LinkedHashMap notesByTick = new LinkedHashMap<>();
                                Iterator groupingIterator = sortedNotes.iterator();
                                while (groupingIterator.hasNext()) {
                                    Object entry = groupingIterator.next();
                                    Long tick = ((Note) ((IndexedItem) entry).value).getTick();
                                    Object group = notesByTick.get(tick);
                                    if (group == null) {
                                        group = new ArrayList<>();
                                        notesByTick.put(tick, group);
                                    }
                                    ((List) group).add(entry);
                                }
                                Collection tickGroups = notesByTick.values();
                                // Time signatures with a zero or negative beat count or beat unit
                                // are dropped before sorting with SortLambda selector 28.
                                Iterable signatures = tempoMap.timeSignatures;
                                ArrayList validSignatures = new ArrayList<>();
                                for (Object item : signatures) {
                                    TimeSignature signature = (TimeSignature) item;
                                    if (signature.getBeats() > 0 && signature.getBeatUnit() > 0) {
                                        validSignatures.add(item);
                                    }
                                }
                                List sortedSignatures = CollectionsUtilKt.sortedWith(validSignatures, new SortLambda((byte) 28));
                                ArrayList signatureList = new ArrayList<>(sortedSignatures);
                                // A default 4/4 at tick 0 is inserted when the list is empty or
                                // its first signature starts later.
                                if (signatureList.isEmpty() || ((TimeSignature) CollectionsUtilKt.first(signatureList)).getTick() != 0L) {
                                    signatureList.add(0, new TimeSignature(4, 4, 0L));
                                }
                                // On the same tick, the later signature replaces the earlier one;
                                // a signature equal in beats and unit to the previous kept one is
                                // dropped.
                                ArrayList mergedSignatures = new ArrayList<>();
                                int signatureTotal = signatureList.size();
                                int signatureIndex = 0;
                                while (signatureIndex < signatureTotal) {
                                    Object item = signatureList.get(signatureIndex);
                                    signatureIndex++;
                                    TimeSignature signature = (TimeSignature) item;
                                    if (mergedSignatures.isEmpty()) {
                                        mergedSignatures.add(signature);
                                        continue;
                                    }
                                    TimeSignature previous = (TimeSignature) CollectionsUtilKt.last(mergedSignatures);
                                    if (previous.getTick() == signature.getTick()) {
                                        mergedSignatures.set(mergedSignatures.size() - 1, signature);
                                        continue;
                                    }
                                    if (previous.getBeats() != signature.getBeats() || previous.getBeatUnit() != signature.getBeatUnit()) {
                                        mergedSignatures.add(signature);
                                    }
                                }
                                // Each signature becomes a MeasureSpan whose start measure is the
                                // running count of measures before it. Measure counts round up and
                                // are at least 1: with a 1920-tick measure, 3840 ticks give (3840
                                // + 1919) / 1920 = 2 measures, and 4000 ticks give 3.
                                ArrayList spanList = new ArrayList<>();
                                List spans = spanList;
                                int signatureCount = mergedSignatures.size();
                                int position = 0;
                                int cursor = 0;
                                int measure = 0;
                                while (cursor < signatureCount) {
                                    Object item = mergedSignatures.get(cursor);
                                    cursor++;
                                    int nextPosition = position + 1;
                                    // The negative test calls ListBuilders.throwIndexOverflow if
                                    // the int position has wrapped around.
                                    if (position < 0) {
                                        ListBuilders.throwIndexOverflow();
                                        throw null;
                                    }
                                    TimeSignature signature = (TimeSignature) item;
                                    int beats = signature.getBeats();
                                    if (beats < 1) {
                                        beats = 1;
                                    }
                                    int beatUnit = signature.getBeatUnit();
                                    if (beatUnit < 1) {
                                        beatUnit = 1;
                                    }
                                    long signatureTick = signature.getTick();
                                    long startTick = signatureTick < 0L ? 0L : signatureTick;
                                    spanList.add(new MeasureSpan(measure, beats, beatUnit, startTick));
                                    TimeSignature next = (TimeSignature) CollectionsUtilKt.getOrNull(nextPosition, mergedSignatures);
                                    if (next != null) {
                                        long nextTick = next.getTick();
                                        long measureTicks = TimelineBuilder.measureTicks(ticksPerBeat, beats, beatUnit);
                                        long length = nextTick - signature.getTick();
                                        if (length < 0L) {
                                            length = 0L;
                                        }
                                        int measureCount = (int) (length <= 0L ? 0L : (length + measureTicks - 1L) / measureTicks);
                                        if (measureCount < 1) {
                                            measureCount = 1;
                                        }
                                        measure = measureCount + measure;
                                    }
                                    position = nextPosition;
                                }
                                Iterable allNotes = notes;
                                Iterable groupedNotes = sortedNotes;
                                if (spanList.isEmpty()) {
                                    spans = SingletonLists.listOf(new MeasureSpan(0, 4, 4, 0L));
                                }
                                if (!(spans instanceof Collection) || !spans.isEmpty()) {
                                    // Every span needs a beat unit of 1, 2, 4, 8, 16 or 32, and
                                    // ticksPerBeat × 4 × beats must divide by that unit. For
                                    // example, 480 ticks per beat in 7/32 gives 13440 % 32 = 0 and
                                    // passes, while 1 tick per beat in 3/8 gives 12 % 8 = 4 and
                                    // fails.
                                    for (MeasureSpan span : (List<MeasureSpan>) spans) {
                                        if (ListBuilders.listOf(new Integer[]{1, 2, 4, 8, 16, 32}).contains(span.beatUnit)
                                                && ticksPerBeat * 4L * span.beats % span.beatUnit == 0L) {
                                            continue;
                                        }
                                        break fail;
                                    }
                                }
                                // Each span after the first must start a whole number of the
                                // previous span's measures after that span's start; otherwise the
                                // score fails.
                                List spanPairs = CollectionsUtilKt.zipWithNext((List) spans);
                                spansAligned: {
                                    if (!(spanPairs instanceof Collection) || !spanPairs.isEmpty()) {
                                        Iterator pairIterator = spanPairs.iterator();
                                        MeasureSpan current;
                                        long nextStart;
                                        do {
                                            if (!pairIterator.hasNext()) {
                                                break spansAligned;
                                            }
                                            ValuePair pair = (ValuePair) pairIterator.next();
                                            current = (MeasureSpan) pair.first;
                                            nextStart = ((MeasureSpan) pair.second).startTick;
                                        } while ((nextStart - current.startTick) % TimelineBuilder.measureTicks(ticksPerBeat, current.beats, current.beatUnit) == 0L);
                                        break fail;
                                    }
                                }
                                // Finds the largest tick among the playable notes, counting null
                                // as 0; endTick falls back to 0 when there is no note.
                                Iterator groupIterator = groupedNotes.iterator();
                                Long lastTick;
                                if (groupIterator.hasNext()) {
                                    Long firstTick = ((Note) ((IndexedItem) groupIterator.next()).value).getTick();
                                    Long candidate = firstTick != null ? firstTick.longValue() : 0L;
                                    findMax: while (true) {
                                        lastTick = candidate;
                                        while (groupIterator.hasNext()) {
                                            Long tick = ((Note) ((IndexedItem) groupIterator.next()).value).getTick();
                                            candidate = tick != null ? tick.longValue() : 0L;
                                            if (((Comparable) lastTick).compareTo((Object) candidate) < 0) {
                                                continue findMax;
                                            }
                                        }
                                        break;
                                    }
                                } else {
                                    lastTick = null;
                                }
                                long endTick = lastTick != null ? lastTick.longValue() : 0L;
                                // Beats and beat unit are recorded for every measure a span
                                // covers, and the last span runs to endTick plus one measure. For
                                // example, start 0, endTick 5000 and a 1920-tick measure give
                                // (6920 + 1919) / 1920 = 4 measures, numbered 0 to 3.
                                Map beatsByMeasure = new LinkedHashMap<>();
                                Map beatUnitByMeasure = new LinkedHashMap<>();
                                Iterator spanIterator = spans.iterator();
                                int spanIndex = 0;
                                while (spanIterator.hasNext()) {
                                    Object item = spanIterator.next();
                                    int nextSpanIndex = spanIndex + 1;
                                    if (spanIndex < 0) {
                                        ListBuilders.throwIndexOverflow();
                                        throw null;
                                    }
                                    MeasureSpan span = (MeasureSpan) item;
                                    int beats = span.beats;
                                    int beatUnit = span.beatUnit;
                                    long measureTicks = TimelineBuilder.measureTicks(ticksPerBeat, beats, beatUnit);
                                    MeasureSpan nextSpan = (MeasureSpan) CollectionsUtilKt.getOrNull(nextSpanIndex, spans);
                                    long length = (nextSpan != null ? nextSpan.startTick : endTick + measureTicks) - span.startTick;
                                    if (length < 0L) {
                                        length = 0L;
                                    }
                                    long measureCount;
                                    if (length <= 0L) {
                                        measureCount = 0L;
                                    } else {
                                        measureCount = (length + measureTicks - 1L) / measureTicks;
                                    }
                                    if (measureCount < 1L) {
                                        measureCount = 1L;
                                    }
                                    int count = (int) measureCount;
                                    for (int offset = 0; offset < count; offset++) {
                                        int measureNumber = span.startMeasure + offset;
                                        Integer key = measureNumber;
                                        int spanBeats = span.beats;
                                        if (spanBeats < 1) {
                                            spanBeats = 1;
                                        }
                                        beatsByMeasure.put(key, spanBeats);
                                        beatUnitByMeasure.put(measureNumber, beatUnit < 1 ? 1 : beatUnit);
                                    }
                                    spanIndex = nextSpanIndex;
                                }
                                // Each tick group is turned into at most one placed event; once
                                // the groups run out, the placed events are assembled into the
                                // score.
                                Iterator groupsIterator = tickGroups.iterator();
                                collect: while (true) {
                                    if (!groupsIterator.hasNext()) {
                                        // No placed events means no score.
                                        if (placedEvents.isEmpty()) {
                                            break;
                                        }
                                        ArrayList notationEvents = new ArrayList<>();
                                        ArrayList events;
                                        // With string filtering on, the placed events are used as
                                        // they are. Without it, TimelineBuilder.buildEvents
                                        // rebuilds them and may add extra events to
                                        // notationEvents; a null result gives no score.
                                        if (activeStrings > 0) {
                                            int capacity = CollectionSizes.collectionSizeOrDefault(placedEvents, 10);
                                            events = new ArrayList<>(capacity);
                                            int placedCount = placedEvents.size();
                                            int placedIndex = 0;
                                            while (placedIndex < placedCount) {
                                                Object item = placedEvents.get(placedIndex);
                                                placedIndex++;
                                                events.add(((PlacedEvent) item).event);
                                            }
                                        } else {
                                            events = TimelineBuilder.buildEvents(placedEvents, ticksPerBeat, notationEvents);
                                            if (events == null) {
                                                break;
                                            }
                                        }
                                        // Only events with at least one non-zero staff position go
                                        // into noteIndexes, which later becomes
                                        // PartituraState.lessonIndexByPartituraOffset and is used
                                        // by seekToNote.
                                        ArrayList soundingEvents = new ArrayList<>();
                                        int eventCount = events.size();
                                        int eventIndex = 0;
                                        while (eventIndex < eventCount) {
                                            Object item = events.get(eventIndex);
                                            eventIndex++;
                                            List positions = ((NotationEvent) item).positions;
                                            if (positions instanceof Collection && positions.isEmpty()) {
                                                continue;
                                            }
                                            Iterator positionIterator = positions.iterator();
                                            while (positionIterator.hasNext()) {
                                                if (((Number) positionIterator.next()).intValue() != 0) {
                                                    soundingEvents.add(item);
                                                    break;
                                                }
                                            }
                                        }
                                        int indexCapacity = CollectionSizes.collectionSizeOrDefault(soundingEvents, 10);
                                        ArrayList noteIndexes = new ArrayList<>(indexCapacity);
                                        int soundingCount = soundingEvents.size();
                                        int soundingIndex = 0;
                                        while (soundingIndex < soundingCount) {
                                            Object item = soundingEvents.get(soundingIndex);
                                            soundingIndex++;
                                            noteIndexes.add(Integer.valueOf(((NotationEvent) item).noteIndex));
                                        }
                                        // The total time is the largest time over all notes,
                                        // including the filtered ones, or 0.0 when notes is empty.
                                        Iterator timeIterator = allNotes.iterator();
                                        Double maxTime;
                                        if (!timeIterator.hasNext()) {
                                            maxTime = null;
                                        } else {
                                            double time = ((Note) timeIterator.next()).getTime();
                                            while (timeIterator.hasNext()) {
                                                time = Math.max(time, ((Note) timeIterator.next()).getTime());
                                            }
                                            maxTime = time;
                                        }
                                        double totalTime = maxTime != null ? maxTime.doubleValue() : 0.0;
                                        ArrayList extraEvents = !notationEvents.isEmpty() ? notationEvents : null;
                                        Map padStyles = timeline.padStyles;
                                        score = new PartituraScoreData(events, noteIndexes, totalTime, beatsByMeasure, beatUnitByMeasure, extraEvents, activeStrings, padStyles);
                                        break build;
                                    }
                                    List group = (List) groupsIterator.next();
                                    // A group whose first note has a null tick is skipped without
                                    // an event.
                                    Long groupTick = ((Note) ((IndexedItem) CollectionsUtilKt.first(group)).value).getTick();
                                    if (groupTick != null) {
                                        long tick = groupTick;
                                        Iterator groupNoteIterator = group.iterator();
                                        if (groupNoteIterator.hasNext()) {
                                            double minTime = ((Note) ((IndexedItem) groupNoteIterator.next()).value).getTime();
                                            while (groupNoteIterator.hasNext()) {
                                                minTime = Math.min(minTime, ((Note) ((IndexedItem) groupNoteIterator.next()).value).getTime());
                                            }
                                            // The span for this tick is the last one whose
                                            // startTick is not above it; the first span is used
                                            // when the tick comes before every later span.
                                            MeasureSpan span = (MeasureSpan) CollectionsUtilKt.firstOrNull(spans);
                                            if (span == null) {
                                                span = new MeasureSpan(0, 4, 4, 0L);
                                            }
                                            Iterator laterSpans = CollectionsUtilKt.drop(spans, 1).iterator();
                                            int beatUnit;
                                            int beats;
                                            while (true) {
                                                beatUnit = span.beatUnit;
                                                beats = span.beats;
                                                if (!laterSpans.hasNext()) {
                                                    break;
                                                }
                                                MeasureSpan nextSpan = (MeasureSpan) laterSpans.next();
                                                if (tick < nextSpan.startTick) {
                                                    break;
                                                }
                                                span = nextSpan;
                                            }
                                            // The measure number counts whole measures since the
                                            // span start, and the remainder is the tick inside
                                            // that measure. beatTicks is ticksPerBeat × 4 /
                                            // beatUnit; for example, 480 with unit 8 gives 240
                                            // ticks per beat.
                                            long measureTicks = TimelineBuilder.measureTicks(ticksPerBeat, beats, beatUnit);
                                            long offsetTicks = tick - span.startTick;
                                            if (offsetTicks < 0L) {
                                                offsetTicks = 0L;
                                            }
                                            int measureNumber = span.startMeasure + (int) (offsetTicks / measureTicks);
                                            long tickInMeasure = offsetTicks % measureTicks;
                                            double beatTicks = ticksPerBeat * 4.0 / beatUnit;
                                            double tickInMeasureValue = tickInMeasure;
                                            // The beat index is clamped to 0 through beats - 1 and
                                            // the fraction to 0 through 0.999999. For example,
                                            // tick 600 in the measure with 240-tick beats gives
                                            // beat 2 and 120 ticks into that beat.
                                            int beat = RangeUtils.coerceIn((int) (tickInMeasureValue / beatTicks), 0, beats - 1);
                                            float fraction = (float) RangeUtils.coerceIn(tickInMeasureValue / measureTicks, 0.0, 0.999999);
                                            int spanBeats = span.beats;
                                            int spanBeatUnit = span.beatUnit;
                                            TimingPoint timing = new TimingPoint(measureNumber, fraction, spanBeats, spanBeatUnit, beat, tickInMeasureValue - beat * beatTicks, beatTicks);
                                            if (measureNumber < 0) {
                                                measureNumber = 0;
                                            }
                                            if (spanBeats < 1) {
                                                spanBeats = 1;
                                            }
                                            // The per-measure maps are overwritten with this
                                            // span's values for the measure the event lands in.
                                            beatsByMeasure.put(measureNumber, spanBeats);
                                            Integer measureKey = measureNumber;
                                            if (spanBeatUnit < 1) {
                                                spanBeatUnit = 1;
                                            }
                                            beatUnitByMeasure.put(measureKey, spanBeatUnit);
                                            ArrayList lanePositions = new ArrayList<>();
                                            ArrayList laneFrets = new ArrayList<>();
                                            Integer firstNoteIndex = null;
                                            // Each note's string is mapped to a lane and then to a
                                            // staff position; a position of 0 leaves the note out
                                            // of the event.
                                            for (IndexedItem entry : (List<IndexedItem>) group) {
                                                int noteIndex = entry.index;
                                                Object value = entry.value;
                                                IntMapper stringMapper = timeline.stringMapper;
                                                Note note = (Note) value;
                                                int lane = ((Number) stringMapper.invoke(note.getString())).intValue();
                                                int staffPosition = ((Number) timeline.positionMapper.invoke(lane)).intValue();
                                                if (staffPosition != 0) {
                                                    // With string filtering on, two notes on one staff
                                                    // position must share the same id, otherwise the
                                                    // whole score fails. Without filtering, a repeated
                                                    // position is stored once.
                                                    if (activeStrings > 0) {
                                                        int existing = lanePositions.indexOf(staffPosition);
                                                        if (existing >= 0
                                                                && ((Number) laneFrets.get(existing)).intValue() != note.getId()) {
                                                            break collect;
                                                        }
                                                        lanePositions.add(Integer.valueOf(staffPosition));
                                                        laneFrets.add(Integer.valueOf(note.getId()));
                                                    } else if (!lanePositions.contains(staffPosition)) {
                                                        lanePositions.add(Integer.valueOf(staffPosition));
                                                    }
                                                    // The event points at the smallest lesson index
                                                    // among its placed notes.
                                                    if (firstNoteIndex == null || noteIndex < firstNoteIndex.intValue()) {
                                                        firstNoteIndex = noteIndex;
                                                    }
                                                }
                                            }
                                            // A group gets an event only if at least one of its
                                            // notes reached a staff position.
                                            if (firstNoteIndex != null && !lanePositions.isEmpty()) {
                                                int eventNoteIndex = firstNoteIndex;
                                                int timingBeatUnit = timing.beatUnit;
                                                int beatUnitValue = timingBeatUnit < 1 ? 1 : timingBeatUnit;
                                                float beatsValue = spanBeats;
                                                float measureFraction = timing.measureFraction;
                                                NoteStyle style = new NoteStyle(1, 4, null, 28);
                                                // The integer beat passed here is span beats ×
                                                // measure fraction, truncated; for example, 4 beats
                                                // at fraction 0.6 give 2.
                                                NotationEvent event = new NotationEvent(measureNumber, measureFraction, lanePositions, eventNoteIndex, minTime, 7, spanBeats, beatUnitValue,
                                                        (int) (beatsValue * measureFraction), 0, style, 0, 0, 1, laneFrets);
                                                placedEvents.add(new PlacedEvent(event, timing, tick));
                                            }
                                            continue;
                                        }
                                        // A group with no notes raises through
                                        // Errors.throwNoSuchElement.
                                        Errors.throwNoSuchElement();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            score = null;
        }
        // PartituraState is shared static state. When there is no score, every field is reset to
        // empty. On success, each list and map is copied into a new collection, so later changes
        // to the score's own collections do not reach it.
        EmptyMap emptyStyles = EmptyMap.INSTANCE;
        if (score == null) {
            ArrayList previousEvents = PartituraState.noteEvents;
            PartituraState.noteEvents = new ArrayList<>();
            PartituraState.notationEvents = null;
            PartituraState.lessonIndexByPartituraOffset = new ArrayList<>();
            PartituraState.beatsPerMeasureByMeasure = new LinkedHashMap<>();
            PartituraState.denominatorByMeasure = new LinkedHashMap<>();
            PartituraState.stringCount = 0;
            PartituraState.padStyles = emptyStyles;
        } else {
            ArrayList previousEvents = PartituraState.noteEvents;
            ArrayList scoreEvents = score.noteEvents;
            PartituraState.noteEvents = new ArrayList<>(scoreEvents);
            PartituraState.notationEvents = score.notationEvents;
            ArrayList lessonIndexes = score.lessonIndexes;
            PartituraState.lessonIndexByPartituraOffset = new ArrayList<>(lessonIndexes);
            Map beatsPerMeasure = score.beatsPerMeasure;
            PartituraState.beatsPerMeasureByMeasure = new LinkedHashMap<>(beatsPerMeasure);
            Map beatUnits = score.beatUnits;
            PartituraState.denominatorByMeasure = new LinkedHashMap<>(beatUnits);
            PartituraState.stringCount = score.stringCount;
            PartituraState.padStyles = score.padStyles;
        }
        // built is 1 only when a score was produced.
        int built = score != null ? 1 : 0;
        // The tempo segments and starting bpm are stored whether or not a score was built.
        this.pendingNotes = segments;
        lastBpm = currentBpm;
        if (built != 0) {
            // After a successful build, the setting under the store prefix plus .partituraenabled
            // is read, defaulting to true; the type dispatch below picks the SharedPreferences
            // getter for that type.
            SharedCompanion settingsCompanion = SettingsStore.Companion;
            MainActivity context = this.mainActivity;
            SettingsStore settings = settingsCompanion.get(context);
            SharedPreferences preferences = settings.preferences;
            Object defaultValue = Boolean.TRUE;
            String key = settings.prefix.concat(".partituraenabled");
            ClassRef type = ClassRefs.of(Boolean.class);
            Boolean enabled;
            if (type.equals(ClassRefs.of(boolean.class))) {
                enabled = preferences.getBoolean(key, true);
            } else if (type.equals(ClassRefs.of(int.class))) {
                enabled = (Boolean) (Object) PrefsHelper.getInt((Integer) defaultValue, preferences, key);
            } else if (type.equals(ClassRefs.of(float.class))) {
                enabled = (Boolean) (Object) PrefsHelper.getFloat((Float) defaultValue, preferences, key);
            } else if (type.equals(ClassRefs.of(long.class))) {
                enabled = (Boolean) (Object) PrefsHelper.getLong((Long) defaultValue, preferences, key);
            } else {
                // If the type matches none of the handled ones, Failures.unsupported is called and
                // the method returns before scoreBuilding is reset.
                if (!type.equals(ClassRefs.of(String.class))) {
                    Failures.unsupported(PrefsHelper.describe(ClassRefs.of(Boolean.class), "Unsupported type "));
                    return;
                }
                String string = preferences.getString(key, null);
                enabled = (Boolean) (string != null ? string : defaultValue);
            }
            // When the setting is on, the loader instance is fetched and getLesson is called
            // again, which throws if no lesson is set.
            if (enabled) {
                LessonLoader.Companion.getInstance(context);
                getLesson();
            }
        }
        this.scoreBuilding = false;
    }

    /**
     * Reads wall-clock time through Calendar, so the value follows changes to the device clock.
     */
    public final synchronized long currentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Returns 0 for an index outside notes, the same value as a note on string 0.
     */
    public final int getString(int index) {
        if (index >= 0 && index < notes.size()) {
            return ((Note) notes.get(index)).getString();
        }
        return 0;
    }

    /**
     * The fret is the note id; an out-of-range index gives 0.
     */
    public final int getFret(int index) {
        if (index >= 0 && index < notes.size()) {
            return ((Note) notes.get(index)).getId();
        }
        return 0;
    }

    /**
     * Throws through throwUninitializedPropertyAccessException until a start method assigns
     * lesson.
     */
    public final Lesson getLesson() {
        Lesson lesson = this.lesson;
        if (lesson == null) {
            StringUtils.throwUninitializedPropertyAccessException("lesson");
            throw null;
        }
        return lesson;
    }

    /**
     * Throws the same way until a start method creates the LessonScore.
     */
    public final LessonScore getLessonScore() {
        LessonScore score = this.lessonScore;
        if (score == null) {
            StringUtils.throwUninitializedPropertyAccessException("lessonScore");
            throw null;
        }
        return score;
    }

    /**
     * Linear search for the first registered hit whose matches accepts the given hit; returns -1
     * when none does, including when the list is empty.
     */
    public final int indexOfHit(NoteHit hit) {
        ArrayList hits = this.noteHits;
        int size = hits.size();
        int accumulator = 0;
        int position = 0;
        while (position < size) {
            Object element = hits.get(position);
            position++;
            int next = accumulator + 1;
            if (accumulator < 0) {
                ListBuilders.throwIndexOverflow();
                throw null;
            }
            if (((NoteHit) element).matches(hit)) {
                return accumulator;
            }
            accumulator = next;
        }
        return -1;
    }

    /**
     * An out-of-range index gives 0.0, so getTime(notes.size() - 1) on an empty list also gives
     * 0.0.
     */
    public final double getTime(int index) {
        if (index >= 0 && index < notes.size()) {
            return ((Note) notes.get(index)).getTime();
        }
        return 0.0;
    }

    /**
     * Two notes count as played together when both ticks exist and are equal. If either tick is
     * null, their times must lie within 12 ms: 1000.0 and 1011.5 match, but 1000.0 and 1013.0 do
     * not. Unlike the getters, this method does no range check on its indexes.
     */
    public final boolean sameNote(int indexA, int indexB) {
        Long tickA = ((Note) notes.get(indexA)).getTick();
        Long tickB = ((Note) notes.get(indexB)).getTick();
        if (tickA != null && tickB != null) {
            return tickA.equals(tickB);
        }
        return Math.abs(getTime(indexA) - getTime(indexB)) <= 12.0;
    }

    public final void endLesson() {
        // Runs only while a start is pending and no end is in progress; seeking is set first, so a
        // repeated call cannot end the lesson twice.
        if (!seeking && LessonScore.pendingStart) {
            seeking = true;
            // Pending delayed callbacks are dropped and the LessonScore start and wait flags
            // cleared before the finish action is queued on the update thread.
            handler.removeCallbacksAndMessages(null);
            LessonScore.pendingStart = false;
            LessonScore.waiting = false;
            ProgressRunnable finishAction = new ProgressRunnable(this, (byte) 1);
            GameActivity gameActivity = this.mainActivity;
            gameActivity.runOnUpdateThread(finishAction);
            PitchGate gate = PitchGate.INSTANCE;
            // The pitch gate is released only when it is enabled.
            if (PitchGate.enabled) {
                gate.release();
            }
            try {
                // The finish sound comes from a raw resource id. create may return null, in which
                // case nothing plays, and any exception while creating or starting the player is
                // swallowed so the rest of the ending still runs.
                MediaPlayer player = MediaPlayer.create(gameActivity, 2131886082);
                if (player != null) {
                    player.setOnCompletionListener(new CompletionListener((byte) 0));
                }
                if (player != null) {
                    player.setOnErrorListener(new ErrorListener((byte) 0));
                }
                if (player != null) {
                    player.start();
                }
            } catch (Exception e) {}
            LessonScore.finished = false;
            // A coroutine task bound to the activity's lifecycle scope is launched after
            // LessonScore.finished is cleared.
            Coroutines.launch(LifecycleScopes.of(gameActivity), null, null, new CoroutineTaskTwo(this, null, (byte) 0), 3);
        }
    }

    public final void applyPreferences() {
        PreferencesFactory factory = PreferencesManager.factory;
        MainActivity context = this.mainActivity;
        PreferencesManager preferences = factory.get(context);
        // Forces .mode to 2 and sustain on before copying the lesson's own settings.
        preferences.put(".mode", 2);
        preferences.put(".sustain", Boolean.TRUE);
        // getLesson throws here if no lesson was loaded.
        int kitId = getLesson().getKitId();
        KitsManager kits = KitsManager.getInstance(context);
        ArrayList downloadedKits = kits.loadDownloadedKits(context);
        ArrayList bundledKits = kits.loadBundledKits(context);
        // Kits are keyed by id; a bundled kit with the same id as a downloaded one replaces it in
        // the map.
        HashMap kitsById = new HashMap<>();
        int downloadedCount = downloadedKits.size();
        boolean letRingOff = false;
        int downloadedIndex = 0;
        while (downloadedIndex < downloadedCount) {
            Object item = downloadedKits.get(downloadedIndex);
            downloadedIndex++;
            InstalledKit kit = (InstalledKit) item;
            kitsById.put(kit.getId(), new KitInfo(kit, true, null));
        }
        int bundledCount = bundledKits.size();
        int bundledIndex = 0;
        while (bundledIndex < bundledCount) {
            Object item = bundledKits.get(bundledIndex);
            bundledIndex++;
            KitInfo kit = (KitInfo) item;
            kitsById.put(kit.id, kit);
        }
        // Kits are checked in map order. A kit matching the lesson's id, or a lesson kit id of 0,
        // selects that id and stops the loop. Each non-matching kit before that selects 0, so a
        // lesson kit that is not installed ends as 0, and nothing is selected when there are no
        // kits.
        ArrayList allKits = new ArrayList<>(kitsById.values());
        int kitCount = allKits.size();
        int kitIndex = 0;
        while (kitIndex < kitCount) {
            Object item = allKits.get(kitIndex);
            kitIndex++;
            if (((KitInfo) item).id == kitId || kitId == 0) {
                factory.get(context).setSelectedKit(kitId);
                break;
            }
            factory.get(context).setSelectedKit(0);
        }
        // Let ring is written only when the lesson has a value: 1 turns it on, any other value
        // turns it off.
        if (getLesson().getLetRing() != null) {
            Integer letRing = getLesson().getLetRing();
            preferences.put(".letring", letRing != null && letRing.intValue() == 1 ? true : letRingOff);
        }
        // Tuning and string count are written only when the lesson provides them.
        Number tuning = getLesson().getTuning();
        if (tuning != null) {
            preferences.put(".tuning", tuning.intValue());
        }
        Number stringCount = getLesson().getStringCount();
        if (stringCount != null) {
            preferences.put(".stringscount", stringCount.intValue());
        }
        // The rest needs an activity; its sounds are stopped first.
        MainActivity target = this.activity;
        if (target != null) {
            target.soundPlayer.stopAll();
            // If any scale setting on the activity differs from the stored one, or the scale is
            // locked, or a scale type other than 0 is stored, the scale is switched off and
            // MainActivityAction variant 6 runs on the update thread; exceptions are ignored.
            if (target.scaleRoot != factory.get(target).getScaleRoot() || target.scaleMode != factory.get(target).getScaleMode()
                    || target.scaleShape != factory.get(target).getScaleShape() || factory.get(target).isScaleLocked()
                    || target.scaleColor != factory.get(target).getScaleColor() || factory.get(target).getScaleType() != 0) {
                try {
                    factory.get(target).put(".scaleenable", Boolean.FALSE);
                    factory.get(target).put(".scaletype", "OFF");
                    target.runOnUpdateThread(new MainActivityAction(target, (byte) 6));
                } catch (Exception e) {}
            }
            try {
                // MainActivityAction variant 7 is queued whenever an activity is set, with any
                // exception ignored.
                target.runOnUpdateThread(new MainActivityAction(target, (byte) 7));
            } catch (Exception e) {}
        }
    }

    public final void startLessonFromJson(ResultLauncher launcher, MainActivity activity, String lessonFile, LessonSprite sprite,
                                          LessonSprite stringSprite, LessonSprite tabSprite, LessonSprite pitchSprite) {
        // getClass makes a null launcher throw NullPointerException before any field changes.
        launcher.getClass();
        this.activity = activity;
        this.launcher = launcher;
        this.lessonFile = lessonFile;
        this.sprite = sprite;
        this.tabSprite = tabSprite;
        this.stringSprite = stringSprite;
        this.pitchSprite = pitchSprite;
        startOffsetMs = 0.0;
        lessonActive = true;
        // Each lesson gets a fresh LessonScore, while partituraMode is copied into the static
        // LessonScore field shared with other code.
        lessonScore = new LessonScore();
        getLessonScore();
        LessonScore.partituraMode = this.partituraMode;
        // The lesson is parsed from the lessonFile path. loadNotesFromFile then reads the notes
        // from lesson.getPath(). Failures are printed and logged, and the start goes on.
        try {
            String fileName = this.lessonFile;
            if (fileName == null) {
                StringUtils.throwUninitializedPropertyAccessException("mLessonFileName");
                throw null;
            }
            File file = new File(fileName);
            Reader reader = new FileReader(file);
            try {
                Object parsed = new Gson().fromJson(reader, new TypeToken<>(Lesson.class));
                parsed.getClass();
                lesson = (Lesson) parsed;
                loadNotesFromFile();
            } finally {
                // The reader is closed whether or not parsing succeeds.
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LESSONS", "extractFileContent erros");
        }
        // applyPreferences and buildScore both call getLesson, so if parsing never assigned
        // lesson, the start throws at this point.
        applyPreferences();
        buildScore();
        DispatcherProvider dispatcher = DispatcherHolder.instance;
        // A background coroutine task (variant 3) is launched on the shared dispatcher before the
        // title is refreshed.
        Coroutines.launch(ScopeFactory.scopeOf(SharedDispatchers.dispatcher), null, null, new CoroutineTaskOne(this, null, (byte) 3), 3);
        refreshTitle();
    }

    public final void startLessonFromLoader(ResultLauncher launcher, MainActivity activity, String lessonFile, ArrayList notesList,
                                            LessonSprite sprite, LessonSprite stringSprite, LessonSprite tabSprite, LessonSprite pitchSprite) {
        // Both launcher and lessonFile must be non-null, or getClass throws NullPointerException.
        launcher.getClass();
        lessonFile.getClass();
        this.activity = activity;
        this.launcher = launcher;
        this.lessonFile = lessonFile;
        this.sprite = sprite;
        this.tabSprite = tabSprite;
        this.stringSprite = stringSprite;
        this.pitchSprite = pitchSprite;
        startOffsetMs = 0.0;
        lessonActive = true;
        lessonScore = new LessonScore();
        getLessonScore();
        LessonScore.partituraMode = this.partituraMode;
        Object result;
        // Loading is wrapped in a result: any throwable becomes a FailureResult, which is logged
        // below rather than thrown.
        try {
            LessonLoader loader = LessonLoader.Companion.getInstance(this.mainActivity);
            String fileName = this.lessonFile;
            if (fileName == null) {
                StringUtils.throwUninitializedPropertyAccessException("mLessonFileName");
                throw null;
            }
            result = loader.loadLesson(fileName);
        } catch (Throwable e) {
            result = new FailureResult(e);
        }
        if (!(result instanceof FailureResult)) {
            Lesson loaded = (Lesson) result;
            // On success, lessonFile is replaced by the lesson name, which must be non-null, and
            // notes are set from notesList; a null lesson only logs an error.
            if (loaded != null) {
                lesson = loaded;
                String name = loaded.getName();
                name.getClass();
                this.lessonFile = name;
                setNotes(notesList);
            } else {
                Log.e("LESSONS", "Arquivo de li\u00e7\u00e3o n\u00e3o encontrado ou inv\u00e1lido");
            }
        }
        Throwable error = ResultWrapper.exceptionOrNull(result);
        if (error != null) {
            Log.e("LESSONS", "Erro ao extrair conte\u00fado da li\u00e7\u00e3o", error);
        }
        applyPreferences();
        // setNotes runs again here whatever the load outcome, so notesList is used even when the
        // lesson failed to load, although applyPreferences just before still needs a lesson.
        setNotes(notesList);
        buildScore();
        DispatcherProvider dispatcher = DispatcherHolder.instance;
        // Same background launch as the JSON start, with task variant 4.
        Coroutines.launch(ScopeFactory.scopeOf(SharedDispatchers.dispatcher), null, null, new CoroutineTaskOne(this, null, (byte) 4), 3);
        refreshTitle();
    }

    public final void refreshTitle() {
        MainActivity activity = this.activity;
        if (activity != null) {
            // Views are reset first, even when no lesson manager is attached to the activity.
            activity.resetLessonViews();
        }
        MainActivity current = this.activity;
        if (current != null) {
            LessonManager manager = current.lessonManager;
            if (manager != null) {
                LessonPanel panel = current.getHud().getLessonPanel();
                LessonSprite startSprite = current.getHud().getStartSprite();
                LessonSprite endSprite = current.getHud().getEndSprite();
                // The name comes from the activity's lessonManager, which need not be this
                // instance; a null name shows as an empty string in both labels.
                String name = manager.getLesson().getName();
                if (name == null) {
                    name = "";
                }
                panel.titleLabel.setText(name);
                panel.nameLabel.setText(name);
                panel.refresh();
                // The start and end sprites and the panel are handed to a ScreenUpdate that runs
                // on the update thread.
                current.runOnUpdateThread(new ScreenUpdate(startSprite, panel, current, manager, endSprite));
            }
        }
    }

    public final void createTicker() {
        // The ticker fires TickCallback at PitchGate.frameIntervalMs / 1000. It is stored in the
        // field before registration, so releaseSprites can unregister the same instance;
        // registration only happens when pitchSprite exists.
        Ticker created = ticker = new Ticker(PitchGate.frameIntervalMs / 1000.0F, new TickCallback(this, (byte) 0), 0);
        PitchAnimation animation = this.pitchSprite;
        if (animation != null) {
            animation.registerUpdateHandler(created);
        }
    }

    public final void seekToNote(int partituraIndex) {
        // partituraIndex is an offset into PartituraState.lessonIndexByPartituraOffset: it is
        // clamped into that list's range and mapped to a lesson index. For example, offsets [3, 5,
        // 9] with partituraIndex 7 give note 9; with an empty list, the value is used directly as
        // a lesson index.
        ArrayList indexes = PartituraState.lessonIndexByPartituraOffset;
        boolean empty = indexes.isEmpty();
        int hitIndex = 0;
        int noteIndex;
        if (!empty) {
            noteIndex = RangeUtils.coerceIn(partituraIndex, 0, indexes.size() - 1);
        } else {
            noteIndex = partituraIndex;
        }
        Integer mapped = (Integer) CollectionsUtilKt.getOrNull(noteIndex, indexes);
        if (mapped != null) {
            noteIndex = mapped;
        }
        // An index still outside notes only logs a warning and changes nothing.
        if (noteIndex >= 0 && noteIndex < notes.size()) {
            currentIndex = noteIndex;
            Handler handler = this.handler;
            Object previous = null;
            // Pending callbacks, the score, the scheduled list and the counters are reset, so
            // playback restarts cleanly from the target note.
            handler.removeCallbacksAndMessages(null);
            seeking = false;
            LessonScore score = getLessonScore();
            score.reset();
            score.active = true;
            scheduled.clear();
            elapsedMs = 0L;
            pendingCount = 0;
            int start = currentIndex - 1;
            int last = Progressions.lastElement(start, 0, -1);
            IntStepIterator steps = new IntStepIterator(start, last, -1);
            // Walk back to the nearest note that is not played together with the target note.
            while (steps.hasNext) {
                Object candidate = steps.next();
                if (!sameNote(((Number) candidate).intValue(), currentIndex)) {
                    previous = candidate;
                    break;
                }
            }
            Number previousIndex = (Integer) previous;
            double zero = 0.0;
            // startOffsetMs becomes the time of the nearest earlier note not played with the
            // target, or 0.0 if none. For example, notes at 500 and 1000 ms with target index 1
            // give 500, so the first scheduled interval is 500 ms.
            startOffsetMs = previousIndex != null ? getTime(previousIndex.intValue()) : 0.0;
            PitchGate gate = PitchGate.INSTANCE;
            double time = getTime(currentIndex);
            // Under the PitchGate lock, an enabled, active gate with pending entries and a finite
            // target time is restarted at that time (negative times as 0), using the current
            // elapsedRealtime.
            synchronized (gate) {
                if (PitchGate.enabled && StringUtils.areEqual(PitchGate.active, Boolean.TRUE) && !PitchGate.pending.isEmpty() && Math.abs(time) <= Double.MAX_VALUE) {
                    PitchGate.startTimeMs = SystemClock.elapsedRealtime();
                    PitchGate.lastValue = !(time < 0.0) ? time : zero;
                    PitchGate.finishWindow();
                    PitchGate.flush();
                    PitchGate.resetWindow();
                }
            }
            // Hits already registered are cleared from the activity before the list is replaced.
            ArrayList hits = this.noteHits;
            int size = hits.size();
            while (hitIndex < size) {
                Object item = hits.get(hitIndex);
                hitIndex++;
                NoteHit hit = (NoteHit) item;
                MainActivity activity = this.activity;
                if (activity != null) {
                    activity.clearNoteHit(hit);
                }
            }
            this.noteHits = new ArrayList<>();
            scheduleNotes();
            return;
        }
        Log.w("AbstractLessonManager", Strings.concat("seekToNote: \u00edndice ", noteIndex, " inv\u00e1lido (partitura=", partituraIndex, ")"));
    }

    /** Reads the notes either from a JSON array or from the "notes" array of a JSON object. */
    public final void loadNotesFromFile() {
        try {
            // Notes come from lesson.getPath(), not lessonFile, so lesson must be set first.
            File file = new File(getLesson().getPath());
            Gson gson = new Gson();
            TypeToken listToken = new NoteListTypeToken();
            List parsed;
            // Tempo data is emptied before reading, so a failed read leaves empty tempo data,
            // while notes keeps its previous value.
            tempoMap = new TempoMap(null, null, parsed = EmptyList.INSTANCE, parsed);
            pendingNotes = parsed;
            FileReader reader = new FileReader(file);
            Throwable error;
            parse: {
                JsonElement root;
                boolean isArray;
                try {
                    root = JsonParser.parseReader(reader);
                    isArray = root instanceof JsonArray;
                } catch (Throwable t) {
                    error = t;
                    break parse;
                }
                Type listType = listToken.type;
                try {
                    // A root array is read as the note list, and an object contributes its notes
                    // array. Any other root, or an object without an array under notes, leaves the
                    // list empty.
                    if (isArray) {
                        parsed = (List) gson.fromJson((JsonArray) root, new TypeToken<>(listType));
                    } else if (root instanceof JsonObject) {
                        JsonElement notesElement = root.getAsJsonObject().get("notes");
                        if (notesElement != null && notesElement instanceof JsonArray) {
                            parsed = (List) gson.fromJson((JsonArray) notesElement, new TypeToken<>(listType));
                        }
                    }
                } catch (Throwable t) {
                    error = t;
                    break parse;
                }
                // The reader is closed here on the success path; the failure path closes it
                // through closeFinally.
                reader.close();
                parsed.getClass();
                // TempoMapFactory sees the notes as parsed, before prepareNotes clamps and sorts
                // them.
                tempoMap = TempoMapFactory.fromNotes(parsed);
                List prepared = prepareNotes(parsed);
                // Outside partitura mode, the prepared notes are used without pitch data.
                if (!this.partituraMode) {
                    notes = prepared;
                    return;
                }
                // With pitch enabled, each note's pitch and cents come from PitchEngine for the
                // open-string value plus the id used as fret, with 0 for an unknown string. For
                // example, an open value of 40 and id 3 look up 43, and a null result leaves the
                // note unchanged.
                if (LocaleFormatter.isPitchEnabled(this.mainActivity)) {
                    for (Note note : (List<Note>) prepared) {
                        int string = note.getString();
                        int fret = note.getId();
                        OpenString.Companion.getClass();
                        OpenString openString = SharedCompanion.forString(string);
                        int midiNote = (openString != null ? openString.getMidiNote() : 0) + fret;
                        PitchEngine.INSTANCE.getClass();
                        ValuePair position = PitchEngine.getPitchOffset(midiNote);
                        if (position != null) {
                            note.setPitch(((Number) position.first).intValue());
                            note.setCents(((Number) position.second).intValue());
                        }
                    }
                }
                notes = prepared;
                return;
            }
            // A parse failure is rethrown after closeFinally closes the reader with the error
            // attached.
            try {
                throw error;
            } finally {
                Closeables.closeFinally(reader, error);
            }
        } catch (Throwable undeclared) {
            // sneakyThrow rethrows checked exceptions, such as the FileReader's
            // FileNotFoundException, without a throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    public final void setNotes(ArrayList notesList) {
        EmptyList empty;
        // Works like the end of loadNotesFromFile for an in-memory list: tempo data is cleared,
        // rebuilt from the unclamped notes, and the prepared notes get pitch data only in
        // partitura mode with pitch enabled.
        tempoMap = new TempoMap(null, null, empty = EmptyList.INSTANCE, empty);
        pendingNotes = empty;
        tempoMap = TempoMapFactory.fromNotes(notesList);
        List prepared = prepareNotes(notesList);
        if (!partituraMode) {
            notes = prepared;
            return;
        }
        if (LocaleFormatter.isPitchEnabled(this.mainActivity)) {
            for (Note note : (List<Note>) prepared) {
                int string = note.getString();
                int fret = note.getId();
                OpenString.Companion.getClass();
                OpenString openString = SharedCompanion.forString(string);
                int midiNote = (openString != null ? openString.getMidiNote() : 0) + fret;
                PitchEngine.INSTANCE.getClass();
                ValuePair position = PitchEngine.getPitchOffset(midiNote);
                if (position != null) {
                    note.setPitch(((Number) position.first).intValue());
                    note.setCents(((Number) position.second).intValue());
                }
            }
        }
        notes = prepared;
    }

    public final void reset() {
        // The pitch sprite is paused, rewound and hidden only when a starting bpm exists;
        // pitchSprite and activity must then be non-null, or getClass throws.
        if (lastBpm != null) {
            PitchAnimation animation = this.pitchSprite;
            animation.getClass();
            animation.paused = true;
            PitchAnimation animation2 = this.pitchSprite;
            animation2.getClass();
            animation2.progress = 0.0F;
            this.activity.getClass();
            MainActivity.setAnimationVisible(this.pitchSprite, false);
        }
        // Restarts from note 0. LessonScore is set to a pending, waiting start, progress is
        // zeroed, hits and counters are cleared, and firstNote is set so the first schedule skips
        // the progress update.
        handler.removeCallbacksAndMessages(null);
        seeking = false;
        seekTarget = null;
        getLessonScore().reset();
        LessonScore.tick = 0;
        LessonScore.phase = 0;
        LessonScore.pendingStart = true;
        LessonScore.finished = false;
        LessonScore.waiting = true;
        MainActivity activity = this.activity;
        activity.getClass();
        activity.setProgress(0.0F);
        currentIndex = 0;
        noteHits = new ArrayList<>();
        firstNote = true;
        scheduled.clear();
        elapsedMs = 0L;
        pendingCount = 0;
        scheduleNotes();
    }

    public final void stop() {
        // Callbacks are cancelled on every call, but teardown runs only while a start is pending
        // or a lesson is active.
        handler.removeCallbacksAndMessages(null);
        if (LessonScore.pendingStart || lessonActive) {
            this.stopped = false;
            lessonActive = false;
            MainActivity activity = this.activity;
            activity.getClass();
            activity.resetLessonViews();
            // Clearing the engine's update handlers removes every registered ticker, including the
            // NoteHit tickers added by scheduleNotes.
            mainActivity.engine.updateHandlers.clear();
            getLessonScore().reset();
            LessonScore.tick = 0;
            LessonScore.pendingStart = false;
            LessonScore.waiting = false;
            releaseSprites();
            MainActivity current = this.activity;
            if (current != null) {
                current.getHud().getLessonPanel().setPlaying(false);
            }
        }
    }

    public final void releaseSprites() {
        // Each step checks pitchSprite for null; the ticker field is cleared even when there was
        // no sprite to unregister it from.
        PitchAnimation animation = this.pitchSprite;
        if (animation != null) {
            animation.stopAnimation();
        }
        LessonSprite sprite = this.pitchSprite;
        if (sprite != null) {
            sprite.setTileIndex(0);
        }
        PitchAnimation animation2 = this.pitchSprite;
        if (animation2 != null) {
            animation2.unregisterUpdateHandler(ticker);
        }
        ticker = null;
    }

    /** Schedules the current note, or the group of notes played together with it, and advances the index. */
    public final void scheduleNotes() {
        // finished and seekTarget are cleared at the start of each scheduling step.
        LessonScore.finished = false;
        seekTarget = null;
        int index = this.currentIndex;
        // Past the end of notes, the lesson ends through endLesson.
        if (index >= 0 && index < notes.size()) {
            double time = getTime(this.currentIndex);
            int noteIndex = this.currentIndex;
            int string = getString(noteIndex);
            // The interval is the rounded gap since the previous scheduled time, raised to 0 if
            // negative; for example, a previous time of 1000 ms and a current time of 1500.4 ms
            // give 500.
            int interval = MathUtils.roundToInt(time - startOffsetMs);
            if (interval < 0) {
                interval = 0;
            }
            NoteHit hit;
            if (this.partituraMode) {
                int fret = getFret(this.currentIndex);
                hit = new NoteHit(string, fret);
            } else {
                hit = new NoteHit(string);
            }
            hit.interval = interval;
            // Progress is the current time over the last note's time, clamped to 0..1, and stays 0
            // when the last time is 0 or less. The first call after a reset skips the update, and
            // the final sounding note is capped at 0.999, so 1.0 shows as 0.999.
            double lastTime = getTime(notes.size() - 1);
            float progress = 0.0F;
            if (lastTime > 0.0) {
                progress = RangeUtils.coerceIn((float) (time / lastTime), 0.0F, 1.0F);
            }
            int isLast = this.currentIndex == ListBuilders.getLastIndex(notes) && getString(this.currentIndex) != 0 ? 1 : 0;
            if (firstNote) {
                firstNote = false;
            } else {
                MainActivity activity = this.activity;
                if (isLast == 0) {
                    activity.getClass();
                    activity.setProgress(progress);
                } else {
                    activity.getClass();
                    activity.setProgress(progress > 0.999F ? 0.999F : progress);
                }
            }
            // A note on string 0 gets no hit. Any pending callback is replaced by a
            // ProgressRunnable posted after the interval, but at least 120 ms later (an 80 ms gap
            // waits 120 ms). currentIndex is not advanced in this branch.
            if (getString(this.currentIndex) == 0) {
                int delay = interval < 120 ? 120 : interval;
                Handler handler = this.handler;
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new ProgressRunnable(this, (byte) 0), delay);
            } else {
                // Otherwise the hit is recorded, and a 0.05 ticker with a NoteHitCallback is added
                // to the engine's update handlers.
                this.noteHits.add(hit);
                GameActivity gameActivity = this.mainActivity;
                GameEngine engine = gameActivity.engine;
                Ticker hitTicker = new Ticker(0.05F, new NoteHitCallback(this, hit, (byte) 0), 0);
                engine.updateHandlers.add(hitTicker);
                boolean partitura = this.partituraMode;
                int current = this.currentIndex;
                // The expected values tell LessonScore what to check: string and fret in partitura
                // mode, only the string otherwise.
                if (partitura) {
                    LessonScore.expectedString = getString(current);
                    LessonScore.expectedValue = getFret(this.currentIndex);
                } else {
                    LessonScore.expectedValue = getString(current);
                }
                this.currentIndex++;
                // The chord list pairs each registered hit with its note index, so duplicates can
                // be traced back to their note.
                ValuePair[] pairs = new ValuePair[1];
                Integer boxedIndex = noteIndex;
                pairs[0] = new ValuePair(hit, boxedIndex);
                ArrayList chord = ListBuilders.arrayListOf(pairs);
                int more = 1;
                // Following notes are gathered while they are played with the first one: a
                // non-zero string and sameNote against noteIndex.
                while (more != 0 && this.currentIndex < notes.size()) {
                    int nextString = getString(this.currentIndex);
                    NoteHit nextHit;
                    if (this.partituraMode) {
                        int fret = getFret(this.currentIndex);
                        nextHit = new NoteHit(nextString, fret);
                    } else {
                        nextHit = new NoteHit(nextString);
                    }
                    nextHit.interval = interval;
                    int together;
                    if (nextString != 0 && sameNote(noteIndex, this.currentIndex)) {
                        together = 1;
                    } else {
                        together = 0;
                    }
                    Integer matchedIndex;
                    // A note played together is looked up among the chord's hits to decide between
                    // a duplicate and a new chord note.
                    if (together != 0) {
                        int chordSize = chord.size();
                        int chordIndex = 0;
                        Object match;
                        do {
                            if (chordIndex >= chordSize) {
                                match = null;
                                break;
                            }
                            match = chord.get(chordIndex);
                            chordIndex++;
                        } while (!((NoteHit) ((ValuePair) match).first).matches(nextHit));
                        ValuePair matchPair = (ValuePair) match;
                        if (matchPair != null) {
                            matchedIndex = (Integer) matchPair.second;
                        } else {
                            matchedIndex = null;
                        }
                    } else {
                        matchedIndex = null;
                    }
                    addToChord: {
                        if (together != 0) {
                            // A matching hit whose note has a different tick ends the group and
                            // leaves the note for the next call; when either tick is missing, the
                            // times are compared instead.
                            if (matchedIndex != null) {
                                int matched = matchedIndex;
                                int currentNote = this.currentIndex;
                                Long matchedTick = ((Note) notes.get(matched)).getTick();
                                Long currentTick = ((Note) notes.get(currentNote)).getTick();
                                if (matchedTick != null && currentTick != null ? !matchedTick.equals(currentTick) : getTime(matched) != getTime(currentNote)) {
                                    break addToChord;
                                }
                            }
                            // A match on the same tick is a duplicate; it is skipped without a new
                            // hit.
                            if (matchedIndex != null) {
                                this.currentIndex++;
                                continue;
                            }
                            // A new chord note sets finished and phase 2 on LessonScore. It gets
                            // its own hit and a ticker with callback variant 1, and shares the
                            // first note's interval.
                            LessonScore.finished = true;
                            LessonScore.phase = 2;
                            this.noteHits.add(nextHit);
                            this.noteHits.size();
                            GameEngine chordEngine = gameActivity.engine;
                            Ticker chordTicker = new Ticker(0.05F, new NoteHitCallback(this, nextHit, (byte) 1), 0);
                            chordEngine.updateHandlers.add(chordTicker);
                            Integer boxedCurrent = this.currentIndex;
                            chord.add(new ValuePair(nextHit, boxedCurrent));
                            this.currentIndex++;
                            continue;
                        }
                    }
                    // The first note not played with the group stops gathering; currentIndex now
                    // points at it.
                    more = 0;
                }
            }
            // startOffsetMs becomes this note's time, so the next interval is measured from it;
            // this also runs after a string-0 note.
            startOffsetMs = time;
            return;
        }
        endLesson();
    }

    /**
     * Throws the given throwable unchanged. The generic cast lets a checked exception through
     * without a throws clause, and the RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
