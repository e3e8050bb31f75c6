/*
 * A single object, used on the main thread. loadLoop picks the loop and its tempo and has the main
 * screen load the sample; playLoop then starts the bar timer, repeat; stop cancels the timer and
 * has the main screen stop the sample. initLoops must run before loadLoop or playLoop, which use
 * base. Until Sounds hands itself over through setSounds, the timer runs but plays nothing.
 */
package br.com.dalvelio.realbass

import android.content.Context
import android.os.Handler
import android.os.Looper

import java.util.Locale

import unnamed.AppSettings

/**
 * The drum loops. A loop is played through the game's Sounds (its loop sample, string LOOP), once
 * a bar (four beats at the loop's bpm; each loop file is a bar long) until stop, and each start is
 * handed on to the recorder with the notes.
 */
object Loops {
    /**
     * lateinit: loadLoop and playLoop throw until initLoops has run, while stop checks first.
     */
    private lateinit var base: Base
    private var sounds: Sounds? = null
    private var lastLoopId = 0
    /**
     * Bound to the main looper, so repeat runs on the UI thread alongside its callers.
     */
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    var isPlaying = false
        private set

    @JvmStatic
    fun initLoops(context: Context, base: Base) {
        this.base = base
    }

    /** Sounds hands itself over on every load, so the loop plays through the current one. */
    @JvmStatic
    fun setSounds(sounds: Sounds) {
        this.sounds = sounds
    }

    @JvmStatic
    fun getLastLoopId() = lastLoopId

    /**
     * loopId must be in 0..28, because it indexes loopsList and bpmList alike and the lookup throws
     * otherwise.
     */
    @JvmStatic
    fun loadLoop(loopId: Int) {
        // This only picks and loads the loop; the bar timer starts in playLoop.
        lastLoopId = loopId
        isPlaying = true
        // The metronome takes the loop's tempo, e.g. loop 8, Hip Hop 01, sets 67 bpm. The name
        // mapping keeps the apostrophe, so "80's 01" becomes "80's_01".
        AppSettings.getInstance(base.context).setMetronomeBpm(bpmList[loopId])
        // The name becomes an asset path, e.g. "Hip Hop 01" -> "sfx/hip_hop_01.ogg".
        base.loadLoop(loopsList[loopId].replace(" ", "_").lowercase(Locale.ROOT))
    }

    /**
     * loopsList, thumbsList and bpmList are parallel arrays of 29 entries, so a loop is added or
     * removed at the same index in all three.
     */
    @JvmStatic
    val loopsList: Array<String> = arrayOf(
        "80's 01", "80's 02", "Bossa 01", "Country 01", "Congas 01", "Congas 02", "Funk 01",
        "Funk 02", "Hip Hop 01", "Hip Hop 02", "Jazz 01", "Metal 01", "Percussion 01", "Percussion 02",
        "Pop 01", "Pop 02", "R&B 01", "Reggae 01",
        "Rock 01", "Rock 02", "Rock 03", "Rock 04", "Rock 05", "Rock 06",
        "Shuffle 01", "Shuffle 02", "Shuffle 03", "Soul 01", "Trap 01"
    )

    val thumbsList: IntArray = intArrayOf(
        R.drawable.loop_80s, R.drawable.loop_80s, R.drawable.loop_bossa, R.drawable.loop_country,
        R.drawable.loop_congas, R.drawable.loop_congas, R.drawable.loop_funk, R.drawable.loop_funk,
        R.drawable.loop_hiphop, R.drawable.loop_hiphop, R.drawable.loop_jazz, R.drawable.loop_metal,
        R.drawable.loop_percussion, R.drawable.loop_percussion, R.drawable.loop_pop, R.drawable.loop_pop,
        R.drawable.loop_reb, R.drawable.loop_reggae, R.drawable.loop_rock, R.drawable.loop_rock,
        R.drawable.loop_rock, R.drawable.loop_rock, R.drawable.loop_rock, R.drawable.loop_rock,
        R.drawable.loop_shuffle, R.drawable.loop_shuffle, R.drawable.loop_shuffle, R.drawable.loop_soul,
        R.drawable.loop_trap
    )

    /**
     * Beats per minute, read again for every bar, so a bar lasts 240,000 / bpm ms: 2,400 ms at 100
     * bpm, and 3,582 ms at 67 bpm with integer division.
     */
    @JvmStatic
    val bpmList: IntArray = intArrayOf(
        104, 96, 100, 104, 90, 110, 90, 100, 67, 93, 138, 135, 100, 120, 144, 86, 100, 138, 100, 120,
        140, 110, 110, 131, 110, 130, 138, 96, 140
    )

    /**
     * The loop plays until stop, even when stop came during its count-in (loadLoop sets isPlaying
     * and stop clears it), so isPlaying is set again here.
     */
    @JvmStatic
    fun playLoop() {
        isPlaying = true
        play()
        base.refreshCabButtons()
    }

    private val repeat: Runnable = object : Runnable {
        override fun run() {
            // The loop's own start leaves the strings ringing (let ring).
            sounds?.play(Sounds.LOOP, 0, true)
            // lastLoopId is read each bar, so a loop loaded while one plays sets the period from
            // the next bar on.
            handler.postDelayed(this, 4 * 60000L / bpmList[lastLoopId])
        }
    }

    private fun play() {
        // Removing first keeps a single chain running when playLoop is called during play; run
        // then plays the first bar at once.
        handler.removeCallbacks(repeat)
        repeat.run()
    }

    /** Also called before the loops are set up (the screen paused while loading): then nothing plays. */
    @JvmStatic
    fun stop() {
        // The timer is cancelled before the check, so it stops even when base was never set.
        handler.removeCallbacks(repeat)
        if (!::base.isInitialized) return
        base.stopLoop()

        isPlaying = false

        base.refreshCabButtons()
    }
}
