package unnamed

/** A sequencer loop as saved: one row of [matrix] per instrument, with its flags and settings. */
class SavedLoop(
    val id: String = "",
    val name: String = "",
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    val bpm: Int = 120,
    val beats: Int = 4,
    val stepsPerBeat: Int = 4,
    val columns: Int = 18,
    val matrix: List<List<Boolean>> = emptyList(),
    val activeFlags: List<Boolean> = emptyList(),
    val instruments: List<Instrument> = emptyList(),
    val defaultTempo: Int = 90,
    val trackSettings: List<TrackSettings> = emptyList(),
    val enabledFlags: List<Boolean>? = null,
    val beatUnit: Int? = null,
    val exactBpm: Double? = null
)
