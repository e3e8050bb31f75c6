/*
 * Edits one chord's frets and fingers for each string in a form and writes them back. onCreate
 * looks the chord up by the "chord_id" extra and fills five fret fields and five finger fields
 * from it. The save button reads the fields back into the same Chord object,
 * ChordDatabase.updateChord stores it, and the screen then returns.
 */
package br.com.dalvelio.realbass.menu.menuChords

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import br.com.dalvelio.realbass.R

import unnamed.AppSettings
import unnamed.Chord
import unnamed.ChordDatabase

/**
 * The chord editor: the frets and fingers of the chord whose id is the "chord_id" extra, one row a
 * string. Save stores them in the database and returns RESULT_OK with the chord's id; with no
 * such chord the screen closes at once.
 */
class ChordActivity : AppCompatActivity() {
    /**
     * This is set only once the chord is found; it stays null when the screen closes at once.
     */
    var selectedChord: Chord? = null

    /**
     * Index i of both arrays is string i + 1, which matches the order of the frets and fingers
     * lists below.
     */
    private val fretIds = intArrayOf(
        R.id.chord_editor_fret_s1, R.id.chord_editor_fret_s2, R.id.chord_editor_fret_s3,
        R.id.chord_editor_fret_s4, R.id.chord_editor_fret_s5
    )
    private val fingerIds = intArrayOf(
        R.id.chord_editor_finger_s1, R.id.chord_editor_finger_s2, R.id.chord_editor_finger_s3,
        R.id.chord_editor_finger_s4, R.id.chord_editor_finger_s5
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val db = ChordDatabase.getInstance(this)
        // A missing extra, an extra that is not an Int, or an id the database lacks gives null,
        // and the screen then closes before setting any layout.
        val chord = (intent.extras?.get("chord_id") as? Int)?.let { db.getChordById(it) }
        if (chord == null) {
            finish()
            return
        }
        selectedChord = chord
        setContentView(R.layout.activity_chord)
        findViewById<TextView>(R.id.chord_editor_name).text = chord.fullName
        // Only the fifth row is hidden; its fields are still filled here and read back on save.
        if (AppSettings.getInstance(this).stringCount != 5) findViewById<View>(R.id.chord_editor_row_s5).visibility = View.GONE

        val frets = listOf(chord.fretS1, chord.fretS2, chord.fretS3, chord.fretS4, chord.fretS5)
        val fingers = listOf(chord.fingerS1, chord.fingerS2, chord.fingerS3, chord.fingerS4, chord.fingerS5)
        for (i in 0 until 5) {
            findViewById<EditText>(fretIds[i]).setText(frets[i])
            findViewById<EditText>(fingerIds[i]).setText(fingers[i])
        }

        findViewById<Button>(R.id.chord_editor_save).setOnClickListener {
            // An empty fret is a string not played; an empty finger is none.
            val fret = { i: Int -> findViewById<EditText>(fretIds[i]).text.toString().trim().ifEmpty { "*" } }
            val finger = { i: Int -> findViewById<EditText>(fingerIds[i]).text.toString().trim().ifEmpty { "0" } }
            // Every field is trimmed, so " 3 " is saved as "3".
            chord.fretS1 = fret(0); chord.fretS2 = fret(1); chord.fretS3 = fret(2); chord.fretS4 = fret(3); chord.fretS5 = fret(4)
            chord.fingerS1 = finger(0); chord.fingerS2 = finger(1); chord.fingerS3 = finger(2)
            chord.fingerS4 = finger(3); chord.fingerS5 = finger(4)
            db.updateChord(chord)
            setResult(RESULT_OK, Intent().putExtra("chord_id", chord.id))
            finish()
        }
    }
}
