/*
 * Loops and custom lessons are written as Gson JSON. Every read goes through runCatching, so a
 * missing or malformed file gives null, while writes let errors through. buildDocument turns a
 * loop into a custom lesson, findLesson prefers a saved lesson to the bundled one, and parseLesson
 * wraps a lesson with its timing.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import java.io.File
import kotlin.math.roundToLong

/**
 * Files of the step sequencer. Saved loops are JSON files under filesDir/sequencers/ named by
 * their id; preset loops are assets sequencer/presets/<id>.json. Lessons are assets
 * sequencer/lessons/<id>.json; the user's own lessons are filesDir/lessons/<id>.json with their
 * notes in filesDir/lessons/<id>/notes.json.
 */
object SequencerStorage {
    @JvmField
    val json = Gson()

    /** Custom lesson ids start here, above the ids of the lessons that ship as assets. */
    const val FIRST_CUSTOM_LESSON_ID = 10000
    const val TICKS_PER_QUARTER = 480
    /**
     * Kept in ascending order, so bestSubdivision's first match within the tolerance is the
     * coarsest.
     */
    private val SUBDIVISIONS = listOf(1, 2, 3, 4, 6, 8)

    class Tempo(val bpm: Double)

    /** Timing of a lesson: [ticksPerBeat] and [stepsPerBeat] count quarter notes. */
    class Timing(
        val tempos: List<Tempo>,
        val timeSignatures: List<TimeSignatureEvent>,
        val ticksPerBeat: Int?,
        val stepsPerBeat: Int?
    )

    class Parsed(val lesson: Lesson, val notes: List<LessonNote>, val timing: Timing)

    private fun loopsDir(context: Context) = File(context.filesDir, "sequencers")

    @JvmStatic
    fun saveLoop(context: Context, loop: SavedLoop) {
        val dir = loopsDir(context)
        dir.mkdirs()
        // Named by id with no extension; saving the same id again overwrites the file.
        File(dir, loop.id).writeText(json.toJson(loop))
    }

    fun readLoop(file: File): SavedLoop? =
        runCatching { json.fromJson(file.readText(), SavedLoop::class.java) }.getOrNull()

    /**
     * listFiles gives null while the folder doesn't exist, which yields an empty list; unreadable
     * files are skipped.
     */
    fun savedLoops(context: Context): List<SavedLoop> =
        loopsDir(context).listFiles()?.filter { it.isFile }?.mapNotNull { readLoop(it) } ?: emptyList()

    fun readPresetLoop(context: Context, id: String): SavedLoop? = runCatching {
        context.assets.open("sequencer/presets/$id.json").reader().use { json.fromJson(it, SavedLoop::class.java) }
    }.getOrNull()

    @JvmStatic
    fun lessonsDir(context: Context) = File(context.filesDir, "lessons")

    @JvmStatic
    fun isLessonSaved(context: Context, id: Int) = File(lessonsDir(context), "$id.json").isFile

    /** Reads a lesson file, with its notes from its notes file when they are kept apart. */
    fun readLesson(file: File): Lesson? = runCatching {
        val lesson = json.fromJson(file.readText(), Lesson::class.java)
        // notesPath is taken as a full path, not one relative to the lessons folder.
        val notesFile = lesson.notesPath?.let { File(it) }
        // Inline notes win, and the notes file is read only when they are empty. A failed notes
        // read makes the whole lesson null.
        if (lesson.notes.isEmpty() && notesFile != null && notesFile.isFile) {
            lesson.withNotes(json.fromJson(notesFile.readText(), Array<LessonNote>::class.java).toList())
        } else {
            lesson
        }
    }.getOrNull()

    @JvmStatic
    fun loadDocument(context: Context, id: Int): Lesson? = readLesson(File(lessonsDir(context), "$id.json"))

    /** The user's saved lesson of that id, else the lesson of that id that ships with the app. */
    fun findLesson(context: Context, id: Int): Lesson? =
        (if (isLessonSaved(context, id)) loadDocument(context, id) else null) ?: runCatching {
            context.assets.open("sequencer/lessons/$id.json").reader().use { json.fromJson(it, Lesson::class.java) }
        }.getOrNull()

    /** The saved copy of a lesson with its stored grid, or null when the lesson was never saved. */
    fun loadParsedLesson(context: Context, lesson: Lesson): Parsed? =
        (if (isLessonSaved(context, lesson.id)) loadDocument(context, lesson.id) else null)?.let { parseLesson(it, it.notes) }

    /**
     * tempos is empty when bpm is null; the time signature is always one event at tick 0.
     */
    fun parseLesson(lesson: Lesson, notes: List<LessonNote>) = Parsed(
        lesson,
        notes,
        Timing(
            listOfNotNull(lesson.bpm?.let { Tempo(it) }),
            listOf(TimeSignatureEvent(lesson.beats, lesson.beatUnit, 0L)),
            lesson.ticksPerBeat,
            lesson.stepsPerBeat
        )
    )

    /** The steps a beat, among 1, 2, 3, 4, 6 and 8, whose grid misses the notes least (the coarsest on a tie). */
    fun bestSubdivision(error: (Int) -> Double): Int {
        val errors = SUBDIVISIONS.map(error)
        val best = errors.minOrNull() ?: return 4
        // Anything within 1e-6 of the best counts as a tie: errors 0.3, 0.1, 0.1, 0.05, 0.05, 0.05
        // pick 4.
        return SUBDIVISIONS[errors.indexOfFirst { it <= best + 1e-6 }]
    }

    /** The next free custom lesson id in the lessons folder. */
    @JvmStatic
    fun nextFolderId(dir: File): Int {
        // Both "10004.json" and a notes folder named "10004" count, and other names are skipped.
        // Files 10000.json and 10004.json give 10005; an empty or missing folder gives 10000.
        val highest = dir.list()?.mapNotNull { it.substringBefore('.').toIntOrNull() }?.maxOrNull() ?: 0
        return maxOf(highest + 1, FIRST_CUSTOM_LESSON_ID)
    }

    /**
     * The lesson of a loop: each hit of a row becomes a note of the row's MIDI note (its id for a
     * row without one), and a rest marks the loop's end, so the lesson opens as the same grid.
     */
    @JvmStatic
    fun buildDocument(id: Int, loop: SavedLoop, notesPath: String, reference: String?): Lesson {
        val beatUnit = loop.beatUnit ?: 4
        val tempo = loop.exactBpm ?: loop.bpm.toDouble()
        // Steps per quarter note: 4 steps a beat give 8 with beatUnit 8 and 4 with beatUnit 4.
        val quarterSteps = loop.stepsPerBeat * beatUnit / 4.0
        // Tempo counts quarter notes: at 120 with 4 steps per quarter, a step lasts 125 ms and 120
        // ticks.
        val msPerStep = 60000.0 / tempo / quarterSteps
        val ticksPerStep = TICKS_PER_QUARTER / quarterSteps
        // Only the first columns − 2 steps are read: 18 columns give steps 0 to 15.
        val playable = loop.columns - 2
        val notes = ArrayList<LessonNote>()
        // Rows past the end of instruments are skipped, and minOf stops at the end of a short row.
        loop.matrix.forEachIndexed { row, steps ->
            val instrument = loop.instruments.getOrNull(row) ?: return@forEachIndexed
            for (step in 0 until minOf(playable, steps.size)) {
                if (steps[step]) {
                    notes.add(LessonNote(instrument.midiNote ?: instrument.id, step * msPerStep, (step * ticksPerStep).roundToLong()))
                }
            }
        }
        notes.sortBy { it.time }
        // Added after sorting, at playable steps, so it lies past every note: 16 steps of 125 ms
        // put it at 2000 ms, tick 1920.
        notes.add(LessonNote(0, playable * msPerStep, (playable * ticksPerStep).roundToLong()))
        // The first two MIDI notes of the kit take the variants of the loop's rows
        val kitNotes = InstrumentSounds.instruments.mapNotNull { it.midiNote }.distinct()
        // Takes the variant of the first loop instrument whose midiNote equals the kit's i-th
        // distinct note, or 0 when that search finds nothing.
        fun variantOf(index: Int) = loop.instruments.firstOrNull { it.midiNote == kitNotes.getOrNull(index) }?.variant ?: 0
        // stepsPerBeat is null when the steps per quarter note aren't whole; for example, 3 steps
        // a beat with beatUnit 2 give 1.5. The notes stay inline as well, so readLesson uses them
        // and ignores notesPath.
        return Lesson(
            id, loop.name, tempo, variantOf(0), variantOf(1), notes, custom = true,
            beats = loop.beats, beatUnit = beatUnit,
            stepsPerBeat = if (quarterSteps % 1.0 == 0.0) quarterSteps.toInt() else null,
            ticksPerBeat = TICKS_PER_QUARTER, notesPath = notesPath, reference = reference
        )
    }
}
