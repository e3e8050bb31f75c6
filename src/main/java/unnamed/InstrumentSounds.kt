/*
 * Holds the fixed kit list and one shared SoundPool. open must run first: it builds the pool, or
 * reuses it for the same application. soundId then maps each sound name to a pool id, loading each
 * name once and caching the result. A name with no raw resource falls back to the plain tone.
 */
package unnamed

import android.content.Context
import android.media.SoundPool

/**
 * The sequencer's kit and its sounds: each instrument plays its raw resource (placeholder
 * tones) through one SoundPool; a sound is loaded once, on first use or by [preload].
 */
object InstrumentSounds {
    private const val DEFAULT_SOUND = "seq_tone"

    val instruments = listOf(
        Instrument(1, "Kick", "seq_kick", 36, 0, "Punch"),
        Instrument(2, "Kick", "seq_kick2", 36, 1, "Deep"),
        Instrument(3, "Snare", "seq_snare", 38, 0, "Snare"),
        Instrument(4, "Snare", "seq_rim", 38, 1, "Rim"),
        Instrument(5, "Clap", "seq_clap", 39, 0),
        Instrument(6, "Hi-hat", "seq_hihat", 42, 0),
        Instrument(7, "Tom", "seq_tom", 45, 0),
        Instrument(8, "Crash", "seq_crash", 49, 0)
    )

    /**
     * The application context the pool was built for, compared by identity in open.
     */
    private var context: Context? = null
    private var pool: SoundPool? = null
    /**
     * Keyed by sound name, not by instrument, so instruments sharing a sound share one loaded id.
     */
    private val soundIds = HashMap<String, Int>()

    /** The pool the sounds play through, for this application. */
    @Synchronized
    fun open(context: Context): SoundPool {
        val app = context.applicationContext
        val current = pool
        // A different application context releases the old pool and clears the cached ids, which
        // belonged to that pool.
        if (current != null && this.context === app) return current
        current?.release()
        soundIds.clear()
        this.context = app
        // Up to 16 sounds can play at once.
        return SoundPool.Builder().setMaxStreams(16).build().also { pool = it }
    }

    /** The pool's id of the instrument's sound (the plain tone when it has none), 0 before [open]. */
    @Synchronized
    fun soundId(instrument: Instrument): Int {
        val context = context ?: return 0
        val pool = pool ?: return 0
        // An empty sound maps to the tone, so every instrument without a sound shares one cache
        // entry.
        val name = instrument.sound.ifEmpty { DEFAULT_SOUND }
        return soundIds.getOrPut(name) {
            // getIdentifier gives 0 for a missing resource; the tone is then loaded under the
            // missing name's key, so later lookups of that name hit the cache.
            val res = context.resources.getIdentifier(name, "raw", context.packageName)
                .takeIf { it != 0 } ?: context.resources.getIdentifier(DEFAULT_SOUND, "raw", context.packageName)
            // load starts loading in the background and returns its id at once, so the id may not
            // be playable yet.
            pool.load(context, res, 1)
        }
    }

    fun preload(instruments: Collection<Instrument>) {
        instruments.forEach { soundId(it) }
    }

    /** "Kick (Deep)" for a named variant, else the name. */
    fun label(instrument: Instrument) =
        instrument.variantName?.takeIf { it != instrument.name }?.let { "${instrument.name} ($it)" } ?: instrument.name
}
