/*
 * Loads one player per sample from assets, turns a string and fret into a sample plus a pitch
 * shift, and records which player each string last started so it can be faded out later.
 * initialize must run first: it stores the context, loads the players and fills the table that
 * playNote indexes. play is the main entry point, and backing loops use a separate player that
 * loadLoop replaces.
 */
package br.com.dalvelio.realbass.audio

import android.content.ContextWrapper
import android.util.Pair

import br.com.dalvelio.realbass.AbstractAudioGameActivity
import br.com.dalvelio.realbass.PadSolo
import br.com.dalvelio.realbass.Preferences

import java.util.Calendar

import ralvaria.com.kolbaudiolib.player.IKolbAudioPlayer

import kotlin.math.min

object SoundManager {
    private lateinit var context: ContextWrapper
    /**
     * Equals 0.075 s. Every stop in this object uses it unless the caller passes its own fade.
     */
    private const val STOP_FADE_OUT_SECS = 75f / 1000

    private val sounds = HashMap<SoundId, IKolbAudioPlayer>()
    /**
     * Holds the sample player last started for each string. It is the same object held in sounds,
     * so stopping it stops that sample for every string.
     */
    private val stringWorking = HashMap<SoundId, IKolbAudioPlayer>()
    private var loop: IKolbAudioPlayer? = null

    private var lastPlayedString = SoundId.NONE

    /**
     * Load failures are printed and ignored, so the note table below is still built.
     */
    fun initialize(context: ContextWrapper) {
        this.context = context
        try {
            loadAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Each sample covers shifts −1, 0 and +1, except B0, which covers −2 to +1, giving 46
        // entries in all. Sample i sits unshifted at index 3i−1: index 0 is (B0, −2), index 4 is
        // (D1, −1) and index 5 is (D1, 0).
        for (i in 1..15) {
            val corda = SoundId.fromId(i)
            val refCorda = if (i == 1) 2 else 1
            val efeito = if (i == 1) 1 else 0
            for (step in -1..refCorda) {
                stringVariations.add(Pair(corda, step - efeito))
            }
        }
    }

    fun loadAll() {
        // File names for the string samples depend on the guitar preference read at this moment,
        // so calling this again after that preference changes loads the other set.
        for ((id, fileName) in SoundName.asPair()) {
            AbstractAudioGameActivity.factoryPlayer(context).let {
                it.initializeFromAssets("sfx/${fileName}.mp3", false, true)
                sounds[id] = it
            }
        }

        AbstractAudioGameActivity.resumeAudioThread()
    }

    fun releaseAll() {
        AbstractAudioGameActivity.pauseAudioThread()
        // Only players in sounds are stopped and released here; the loop player is left as it is.
        sounds.onEach {
            it.value.stop()
            it.value.release()
        }
        sounds.clear()
        stringWorking.clear()
        System.gc()
    }

    /**
     * The ratio per step is about 2^(1/12), so −2 gives about 0.891 and +1 gives about 1.0595.
     */
    private fun calculatePitch(semitone: Int): Double =
        Math.pow(1.059463094359, semitone.toDouble())

    private fun playNote(note: Int): SoundId {
        try {
            val preferences = Preferences.getInstance(context)

            // A guitar volume of 0 gives 0.1 and 50 gives 0.6; 90 or more is capped at 1.
            val volume = min(preferences.getGuitarVolume() / 100f + 0.1f, 1f)

            // An index below 0 or above 45 throws here and comes back as NONE.
            val variation = stringVariations[note]
            val stringNoise = sounds[variation.first]
            stringNoise?.play(calculatePitch(variation.second).toFloat(), volume, volume, -1)

            return variation.first
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            return SoundId.NONE
        }
    }

    private var lastPlayedTime = 0L

    const val STOP_STRING = 99

    fun play(string: SoundId, fret: Int, letRing: Boolean) {
        if (string == SoundId.LOOP) {
            playLoop()
            return
        }

        val time = Calendar.getInstance().timeInMillis

        // The offset comes from the StringNote whose note equals this id, so only ids 1 to 5 add
        // anything. For example, id 5 maps to STRING_B (offset 2), and fret 3 then gives index 5,
        // which is D1 unshifted.
        val affination = fret + (StringNote.fromNote(string.id)?.affination() ?: 0)

        // When more than 100 ms have passed, a stop request returns here without updating the
        // last-played state. Otherwise, unless letRing is set, every ringing string is faded out
        // first.
        if (time - lastPlayedTime > 100) {
            if (fret == STOP_STRING) {
                stringWorking[string]?.stop(STOP_FADE_OUT_SECS)
                return
            }

            if (letRing.not())
                stringWorking.onEach {
                    it.value.stop(STOP_FADE_OUT_SECS)
                }
        }

        // Unless solo sustain is on, a touch on a different string within 250 ms is reported to
        // PadSolo as a second touch.
        if (!Preferences.getInstance(context).isSoloSustain && lastPlayedString != string)
            if (time - lastPlayedTime < 250)
                PadSolo.setSecondTouch(true)

        lastPlayedString = string
        lastPlayedTime = time

        // A stop request made within 100 ms reaches this point instead, after the last-played
        // string and time have been updated.
        stringWorking[string]?.stop(STOP_FADE_OUT_SECS)
        if (fret == STOP_STRING) return

        // Only a successful playNote replaces this string's entry. When it returns NONE, the
        // earlier player stays recorded.
        val workingSound = sounds[playNote(affination)] ?: return
        stringWorking[string] = workingSound
    }

    fun stop(id: SoundId, fadeOutSecs: Float? = null) =
        sounds[id]?.stop(fadeOutSecs ?: STOP_FADE_OUT_SECS)

    fun playLoop() {
        val volume = min(Preferences.getInstance(context).getLoopsVolume() / 100f + 0.1f, 1f)
        loop?.play(1f, volume, volume, -1)
    }

    fun stopLoop() = loop?.stop()

    fun stopAll(fadeOutSecs: Float? = null) {
        stopLoop()

        // Only the fifteen string samples are stopped; the metronome, stick and intro players keep
        // playing.
        SoundId.allSounds().let {
            it.onEach { id ->
                stop(id, fadeOutSecs)
            }
        }
    }

    fun playIntro() {
        sounds[SoundId.INTRO]?.play()
    }

    fun loadLoop(loopName: String) {
        val asset = SoundName.loopNameToFileName(loopName)
        // The previous loop's player is stopped and released before it is replaced.
        loop?.stop()
        loop?.release()
        loop = AbstractAudioGameActivity.factoryPlayer(context)
        loop?.initializeFromAssets("sfx/${asset}.mp3", true, true)
    }

    fun playStick() {
        sounds[SoundId.STICK]?.play()
    }

    fun playMetro(head: Boolean) {
        if (head)
            sounds[SoundId.METRO_HEAD]?.play()
        else
            sounds[SoundId.METRO_NORMAL]?.play()
    }

    private val stringVariations = ArrayList<Pair<SoundId, Int>>()
}
