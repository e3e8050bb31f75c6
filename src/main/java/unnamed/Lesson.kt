/*
 * Plain value types for lessons, compared and copied field by field as data classes. A Lesson read
 * from a file may have empty notes until SequencerStorage.readLesson loads them from notesPath.
 */
package unnamed

/** A note of a lesson at [time] ms (and MIDI [tick] when known); note 0 is a rest. */
data class LessonNote(val note: Int = 0, val time: Double = 0.0, val tick: Long? = null)

/**
 * Defaults to 4/4 from tick 0, which is the one signature SequencerStorage.parseLesson builds from
 * a lesson's beats and beatUnit.
 */
data class TimeSignatureEvent(val numerator: Int = 4, val denominator: Int = 4, val tick: Long = 0L)

/**
 * A lesson: notes to play at a tempo in a time signature. Custom lessons are the user's own,
 * saved from the sequencer with their grid ([stepsPerBeat] steps a quarter note, [ticksPerBeat]
 * ticks a quarter note) and their notes kept apart in [notesPath].
 */
data class Lesson(
    val id: Int = 0,
    val name: String = "",
    val bpm: Double? = null,
    val firstVariant: Int = 0,
    val secondVariant: Int = 0,
    val notes: List<LessonNote> = emptyList(),
    val custom: Boolean = false,
    val premium: Boolean = false,
    val beats: Int = 4,
    val beatUnit: Int = 4,
    val stepsPerBeat: Int? = null,
    val ticksPerBeat: Int? = null,
    val notesPath: String? = null,
    val reference: String? = null
) {
    fun isCustom() = custom

    /**
     * False for a lesson whose notes are only in its notes file and not yet loaded.
     */
    fun hasNotes() = notes.isNotEmpty()

    /**
     * Returns a new lesson that keeps every other field, id included.
     */
    fun withNotes(notes: List<LessonNote>) = copy(notes = notes)
}

/** A lesson laid on the sequencer grid: its tempo, signature, steps a beat and columns. */
class LessonGrid(
    val bpm: Int,
    val tempo: Double,
    val beats: Int,
    val beatUnit: Int,
    val stepsPerBeat: Int,
    val columns: Int,
    val stepOf: (LessonNote) -> Int
)
