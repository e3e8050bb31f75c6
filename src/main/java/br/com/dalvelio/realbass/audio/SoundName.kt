/*
 * Names the asset files for each sound and pairs them with their SoundId for SoundManager.loadAll.
 * String samples get a prefix chosen by the guitar preference, while the metronome, stick and
 * intro files are used as named. loopNameToFileName gives the file name for backing loops.
 */
package br.com.dalvelio.realbass.audio

import br.com.dalvelio.realbass.MainActivity
import br.com.dalvelio.realbass.Preferences

import java.util.Locale

import kotlin.Pair

enum class SoundName(val fileName: String) {
    B0("b_0"),
    D1("d_1"),
    F1("f_1"),
    G_SHARP_1("g_sharp_1"),
    B1("b_1"),
    D2("d_2"),
    F2("f_2"),
    G_SHARP_2("g_sharp_2"),
    B2("b_2"),
    D3("d_3"),
    F3("f_3"),
    G_SHARP_3("g_sharp_3"),
    B3("b_3"),
    D4("d_4"),
    F4("f_4"),
    METRO_HEAD("metro_head"),
    METRO_NORMAL("metro_normal"),
    STICK("stick"),
    INTRO("intro");

    fun asPair(): Pair<SoundId, String> {
        // Preference values 0 to 5 map to a prefix. Any other value makes the lookup null, and the
        // template then writes "null" as the prefix.
        val guitar = ArrayList<Pair<Int, String>>().let {
            it.add(0 to "acoustic")
            it.add(1 to "finger")
            it.add(2 to "pick")
            it.add(3 to "slap")
            it.add(4 to "distortion")
            it.add(5 to "synth")
            it.toMap()
        }[Preferences.getInstance(MainActivity.getInstance().context).guitar]

        // For example, preference 2 with D1 yields (D1, "pick_d_1"), while STICK yields (STICK,
        // "stick").
        when (this) {
            B0 -> return SoundId.B0 to "${guitar}_${B0.fileName}"
            D1 -> return SoundId.D1 to "${guitar}_${D1.fileName}"
            F1 -> return SoundId.F1 to "${guitar}_${F1.fileName}"
            G_SHARP_1 -> return SoundId.G_SHARP_1 to "${guitar}_${G_SHARP_1.fileName}"
            B1 -> return SoundId.B1 to "${guitar}_${B1.fileName}"
            D2 -> return SoundId.D2 to "${guitar}_${D2.fileName}"
            F2 -> return SoundId.F2 to "${guitar}_${F2.fileName}"
            G_SHARP_2 -> return SoundId.G_SHARP_2 to "${guitar}_${G_SHARP_2.fileName}"
            B2 -> return SoundId.B2 to "${guitar}_${B2.fileName}"
            D3 -> return SoundId.D3 to "${guitar}_${D3.fileName}"
            F3 -> return SoundId.F3 to "${guitar}_${F3.fileName}"
            G_SHARP_3 -> return SoundId.G_SHARP_3 to "${guitar}_${G_SHARP_3.fileName}"
            B3 -> return SoundId.B3 to "${guitar}_${B3.fileName}"
            D4 -> return SoundId.D4 to "${guitar}_${D4.fileName}"
            F4 -> return SoundId.F4 to "${guitar}_${F4.fileName}"
            METRO_HEAD -> return SoundId.METRO_HEAD to METRO_HEAD.fileName
            METRO_NORMAL -> return SoundId.METRO_NORMAL to METRO_NORMAL.fileName
            STICK -> return SoundId.STICK to STICK.fileName
            INTRO -> return SoundId.INTRO to INTRO.fileName
        }
    }

    companion object {
        /**
         * Yields one pair per entry in declaration order. Each call reads the guitar preference
         * again.
         */
        fun asPair() = values().map { it.asPair() }

        /**
         * Spaces become underscores and letters become lowercase, so "Rock Groove" becomes
         * "rock_groove".
         */
        @JvmStatic
        fun loopNameToFileName(name: String) =
            name.replace(" ", "_").lowercase(Locale.getDefault())
    }
}
