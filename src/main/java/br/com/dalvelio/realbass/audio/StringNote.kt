/*
 * Lists the five bass strings by note number. SoundManager.play adds each string's offset to the
 * fret to index its note table, and getSoundId returns NONE when no SoundId matches.
 */
package br.com.dalvelio.realbass.audio

enum class StringNote(val note: Int) {
    STRING_B(5),
    STRING_E(4),
    STRING_A(3),
    STRING_D(2),
    STRING_G(1);

    /**
     * Offsets rise by 5 per string, from B (2) to G (22).
     */
    fun affination(): Int {
        return when (this) {
            STRING_B -> 2
            STRING_E -> 7
            STRING_A -> 12
            STRING_D -> 17
            STRING_G -> 22
        }
    }

    fun getSoundId(): SoundId =
        SoundId.fromId(note) ?: SoundId.NONE

    companion object {
        @JvmStatic
        fun fromNote(note: Int) = values().find { it.note == note }
    }
}
