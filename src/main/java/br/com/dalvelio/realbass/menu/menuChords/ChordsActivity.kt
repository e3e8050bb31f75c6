/*
 * Runs the chord screen: a ChordDiagram, a drag-and-drop chord grid fragment, and buttons whose
 * clicks go to separate listener classes that receive this activity. Chord data comes from
 * ChordDatabase.launchTask with load, error and final callbacks. pendingJob holds the running task
 * and is cancelled before each new launch, while canEdit and setControlsEnabled block editing
 * during loads. The activity registers itself in ChordsPresetActivity.chordsActivity while it is
 * alive. Leaving saves the grid order when editing is allowed, and the actual back navigation is
 * handed to the interstitial ad helper.
 */
package br.com.dalvelio.realbass.menu.menuChords

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import br.com.dalvelio.realbass.R
import br.com.dalvelio.realbass.menu.menuChords.dragndrop.DragAndDropGridFragment
import br.com.dalvelio.realbass.menu.select.menuStrings.ModeActivity

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import unnamed.AppScope
import unnamed.AppSettings
import unnamed.Chord
import unnamed.ChordDatabase
import unnamed.ChordGridHost
import unnamed.showInterstitialAdAndLoadKit

class ChordsActivity : AppCompatActivity(), ChordGridHost {
    lateinit var db: ChordDatabase
    /**
     * False while a load runs; openChordEditor and onBackPressed check it together with
     * pendingJob.
     */
    var canEdit = false
    /**
     * The database task currently running, if any; each new launch cancels it first.
     */
    var pendingJob: Job? = null
    var secondaryJob: Job? = null
    var selectedChord: Chord? = null

    /**
     * Created lazily and reused, so chordAdapter calls reach the same fragment that is placed in
     * chords_grid.
     */
    val gridFragment by lazy { DragAndDropGridFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            } catch (e: Exception) { }
        }
        // Applied by hand before any focus event so the bars are hidden as soon as the layout
        // shows; it is applied again at the end of onCreate.
        onWindowFocusChanged(true)
        setContentView(R.layout.activity_chords)
        ChordsPresetActivity.chordsActivity = this
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        db = ChordDatabase.getInstance(this)

        findViewById<Button>(R.id.btn_apply).setOnClickListener(ApplyChordButtonListener(this))
        findViewById<Button>(R.id.btn_edit_chord_presets).setOnClickListener(EditChordButtonClickListener(this))

        updateThemeColors()

        findViewById<Button>(R.id.btn_reset).setOnClickListener(ResetChordButtonListener(this))

        // A positive safe margin pads the toolbar and the button bar on both sides; a failure is
        // only logged.
        val safeInset = AppSettings.getInstance(this).safeMargin
        if (safeInset > 0) {
            try {
                findViewById<Toolbar>(R.id.toolbar).setPadding(safeInset, 0, safeInset, 0)
                findViewById<ConstraintLayout>(R.id.chords_btn_layout).setPadding(safeInset, 0, safeInset, 0)
            }catch (e: Exception) { e.printStackTrace() }
        }

        // The screen starts with no chord name and a diagram that shows only '*' markers.
        findViewById<TextView>(R.id.txt_chord_name).text = ""
        findViewById<ChordDiagram>(R.id.chord_diagram).reset()

        findViewById<ImageButton>(R.id.btn_edit_save).setOnClickListener(EditButtonListenerForLayout(this))
        findViewById<Button>(R.id.btn_stats).setOnClickListener(ShowStatsButtonListener(this))
        findViewById<Button>(R.id.btn_a5_toggle).setOnClickListener(A5ToggleButtonListener(this))

        // commitNow attaches the fragment synchronously, so its view exists when loadChords hides
        // it on the next line.
        supportFragmentManager.beginTransaction().replace(R.id.chords_grid, gridFragment).commitNow()
        loadChords()

        findViewById<ViewGroup>(R.id.chord_diagram).setOnTouchListener(SwipeControlListener(this))

        // Landscape is forced only when device rotation is disabled in settings.
        if (!AppSettings.getInstance(this).isDeviceRotateEnabled) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        onWindowFocusChanged(true)
    }

    override fun onDestroy() {
        // Cleared only when it still points to this instance, so a newer chords screen keeps its
        // entry.
        if (ChordsPresetActivity.chordsActivity == this) ChordsPresetActivity.chordsActivity = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the apply button label each time the screen returns, so a changed chord prefix
        // shows up.
        updateChordButtonText()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Draws edge to edge, hides the status and navigation bars, and lets a swipe show them
            // for a while; on API 28 and above it also extends into the short-edge cutout.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                )
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // Back is ignored while an edit-mode task is still running.
        if (canEdit && pendingJob?.isActive == true) return

        // In edit mode, the grid's current order is stored before leaving.
        if (canEdit) saveCurrentChordOrder()

        // The real back navigation, which also sets ModeActivity's reloadNeeded flag, is passed to
        // the ad helper as onAdClosed instead of being run here.
        val exitAction = {
            ModeActivity.reloadNeeded = true
            super.onBackPressed()
        }
        val onAdClosed = { exitAction() }

        AppScope.launch {
            showInterstitialAdAndLoadKit(this@ChordsActivity, "INTERSTITIAL_ON_LOAD_KIT", onAdClosed)
        }
    }

    fun saveCurrentChordOrder() {
        // Stores chord ids in the order the adapter currently holds them.
        val order = gridFragment.chordAdapter.getChords().map { it.id }
        AppSettings.getInstance(this).saveChordOrder(order)
    }
    
    /**
     * The label is the configured chord prefix followed by the localised apply text.
     */
    private fun updateChordButtonText() {
        findViewById<Button>(R.id.btn_apply).text = AppSettings.getInstance(this).chordPrefix + " " +
                getString(R.string.txt_apply)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results for 1111 and 2222 (the editor) reload.
        val allowed = requestCode in listOf(1111, 2222)
        if (resultCode != RESULT_OK || !allowed) return
        // A running task is cancelled before the reload replaces it; the request code is passed on
        // to the error callback.
        pendingJob?.cancel()
        pendingJob = db.launchTask(
            this@ChordsActivity,
            OnChordLoadedCallback(resultCode, this@ChordsActivity),
            ChordProgressErrorCallback(this@ChordsActivity, requestCode),
            ChordProgressFinalCallback(this@ChordsActivity),
            false
        )
    }

    fun loadChords() {
        // toList takes a copy of the saved order for the load callback.
        val chordOrder = AppSettings.getInstance(this).chordOrder.toList()
        canEdit = false
        // Editing is switched off and the grid hidden before the task starts, so the grid cannot
        // be used mid-load.
        setControlsEnabled(false)
        (gridFragment.view)?.visibility = View.INVISIBLE
        pendingJob?.cancel()
        pendingJob = db.launchTask(
            this@ChordsActivity,
            ChordLoadCallback(chordOrder, this@ChordsActivity),
            ChordErrorCallback(this@ChordsActivity),
            ChordLoadFinalCallback(this@ChordsActivity),
            false
        )
    }

    /**
     * Disabling also clears the diagram and chord name and dims the layout to 20%; enabling only
     * restores opacity and the two buttons, not the diagram.
     */
    fun setControlsEnabled(enabled: Boolean) {
        if (!enabled) {
            findViewById<ChordDiagram>(R.id.chord_diagram).reset()
            findViewById<TextView>(R.id.txt_chord_name).text = ""
            findViewById<ConstraintLayout>(R.id.constraintLayout).alpha = 0.2F
        } else {
            findViewById<ConstraintLayout>(R.id.constraintLayout).alpha = 1f
        }
        findViewById<ImageButton>(R.id.btn_edit_save).isEnabled = enabled
        findViewById<Button>(R.id.btn_stats).isEnabled = enabled

    }

    fun updateThemeColors() {
        // Dark theme uses the active background with white text; otherwise it uses the exit
        // background with grey text.
        findViewById<Button>(R.id.btn_edit_chord_presets).background = if (AppSettings.getInstance(this).isDarkTheme == true) getDrawable(R.drawable.bt_rounded_active) else getDrawable(R.drawable.bt_rounded_exit)
        findViewById<Button>(R.id.btn_edit_chord_presets).setTextColor(Color.parseColor(if(AppSettings.getInstance(this).isDarkTheme) "#FFFFFF" else "#ACACAC"))
    }
    
    fun showErrorToast() {
        // Skipped once the activity is finishing, so no toast appears after leaving.
        if (!isFinishing) Toast.makeText(this, R.string.chords_error, Toast.LENGTH_LONG).show()
    }

    fun openChordEditor() {
        // Blocked outside edit mode and while a task is running.
        if (!canEdit || pendingJob?.isActive == true) return
        val intent = Intent(this, ChordActivity::class.java)
        val selected = gridFragment.chordAdapter.getSelectedChord()
        // With no selected chord, the extra is null.
        intent.putExtra("chord_id", selected?.id)
        // Request code 2222 is one of the two codes on which onActivityResult reloads.
        startActivityForResult(intent, 2222)
    }
}
