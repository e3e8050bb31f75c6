package br.com.dalvelio.realbass.audio

import br.com.dalvelio.realbass.Base
import br.com.dalvelio.realbass.Preferences
import br.com.dalvelio.realbass.R

object LoopManager {
    private lateinit var base: Base

    var isPlaying = false
        private set

    fun init(base: Base) {
        this.base = base
    }

    /**
     * file must be in 0..28, because it indexes loopsList and bpmList alike and the lookup throws
     * otherwise.
     */
    fun loadLoop(file: Int) {
        isPlaying = true
        Preferences.getInstance(base.context).setMetronomeBpm(bpmList[file])
        // The name becomes an asset path, e.g. "Hip Hop 01" -> "sfx/hip_hop_01.mp3".
        SoundManager.loadLoop(loopsList[file])
    }

    /**
     * loopsList, thumbsList and bpmList are parallel arrays of 29 entries, so a loop is added or
     * removed at the same index in all three.
     */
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

    val bpmList: IntArray = intArrayOf(
        104, 96, 100, 104, 90, 110, 90, 100, 67, 93, 138, 135, 100, 120, 144, 86, 100, 138, 100, 120,
        140, 110, 110, 131, 110, 130, 138, 96, 140
    )

    /**
     * isPlaying is left unchanged here; loadLoop sets it and stop clears it.
     */
    fun playLoop() {
        play()
        base.refreshCabButtons()
    }

    private fun play() {
        SoundManager.playLoop()
        base.gravarNota(SoundId.LOOP.id, 0)
    }

    fun stop() {
        SoundManager.stopLoop()

        isPlaying = false

        base.refreshCabButtons()
    }
}
