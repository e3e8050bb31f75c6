package unnamed

/**
 * A sound of the step sequencer. Drum-kit instruments carry a MIDI note and a variant (another
 * sound for the same note); [sound] names its raw resource, empty for the plain tone.
 */
data class Instrument(
    val id: Int = 0,
    val name: String = "",
    val sound: String = "",
    val midiNote: Int? = null,
    val variant: Int? = null,
    val variantName: String? = null
)

/** Settings of one sequencer row, saved with the loop (no setting is offered yet: all rows keep the defaults). */
class TrackSettings

/** One row of the sequencer: its instrument, muted when not [active], shown when [enabled]. */
class Track(
    val instrument: Instrument,
    var active: Boolean,
    var enabled: Boolean,
    val settings: TrackSettings,
    val steps: MutableList<Boolean>
)
