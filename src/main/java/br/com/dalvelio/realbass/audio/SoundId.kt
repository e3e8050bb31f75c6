/*
 * Numbers every sound the app can play: fifteen string samples (ids 1 to 15), the metronome, stick
 * and intro clips, plus NONE and LOOP.
 */
package br.com.dalvelio.realbass.audio

enum class SoundId(val id: Int) {
    NONE(0),
    B0(1),
    D1(2),
    F1(3),
    G_SHARP_1(4),
    B1(5),
    D2(6),
    F2(7),
    G_SHARP_2(8),
    B2(9),
    D3(10),
    F3(11),
    G_SHARP_3(12),
    B3(13),
    D4(14),
    F4(15),
    METRO_HEAD(16),
    METRO_NORMAL(17),
    STICK(18),
    INTRO(19),
    LOOP(99);

    companion object {
        @JvmStatic
        fun allSounds() = arrayOf(
            B0, D1, F1, G_SHARP_1, B1, D2, F2, G_SHARP_2, B2, D3, F3, G_SHARP_3, B3, D4, F4
        )

        /**
         * Returns null for any id that no entry carries.
         */
        @JvmStatic
        fun fromId(id: Int): SoundId? = values().find { it.id == id }
    }
}
