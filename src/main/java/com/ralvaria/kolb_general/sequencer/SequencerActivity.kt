/*
 * Runs a step-sequencer editor screen. It loads a stored loop, a preset or a lesson turned into a
 * step grid, then builds one Track per instrument row. The user can toggle steps, reorder, mute,
 * hide or remove rows, lengthen or shorten the loop by whole bars, and play it. Playback uses two
 * clocks that share playState, currentStep and the tracks list: a background HandlerThread
 * advances currentStep once per step and fires SoundPool sounds, while a main-thread task every 16
 * ms reads currentStep to move the play head, follow-scroll and update the timer. columnCount
 * includes two trailing padding columns, so the playable step count is columnCount - 2 throughout.
 * Free users get a lower column limit, banner ads and a saved-item limit that swaps the save
 * button for a create button.
 */
package com.ralvaria.kolb_general.sequencer

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvaria.kolb_general.R
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppBarDelegate
import unnamed.AppCoroutineScope
import unnamed.AppSettings
import unnamed.BannerAds
import unnamed.BaseActivity
import unnamed.IdGenerator
import unnamed.Instrument
import unnamed.InstrumentAdapter
import unnamed.InstrumentPicker
import unnamed.InstrumentSounds
import unnamed.Lesson
import unnamed.LessonGrid
import unnamed.LessonNote
import unnamed.NavigationState
import unnamed.Paywall
import unnamed.PlaybackSettings
import unnamed.ReorderCallback
import unnamed.SavedLoop
import unnamed.SequencerStorage
import unnamed.SequencerTask
import unnamed.SubscriptionObserver
import unnamed.TempoPicker
import unnamed.TimeSignatureEvent
import unnamed.Track
import unnamed.TrackSettings
import unnamed.VariantPicker
import unnamed.ViewUtils

class SequencerActivity : BaseActivity(2) {

    // ===== App chrome =====
    var appBarDelegate: AppBarDelegate? = null

    // ===== Identity / Mode =====
    var loopId: String? = null
    /**
     * Bar shape from the intent extras, each defaulting to 4; onCreate uses it only when neither a
     * saved loop nor a lesson supplies its own.
     */
    var initialBeats: Int? = null
    var initialSteps: Int? = null
    var loopName: String? = null
    var createdAt: Long? = null

    /**
     * Used as the toolbar title when the loaded loop has no non-blank name.
     */
    var presetName: String? = null
    /**
     * Positive lesson id from the intent, or null. When it is non-null, onCreate builds the grid
     * from that lesson instead of from a loop file.
     */
    var lessonId: Int? = null
    var lessonMode: Boolean = false
    /**
     * When true, hasEnoughSavedLoops does not treat the current lesson as already saved, so
     * opening it counts as creating a new item.
     */
    var copyLessonOnSave: Boolean = false
    /**
     * Denominator of the lesson's time signature. Null means quarter-note beats, which
     * stepDurationMs treats as 4.
     */
    var beatUnit: Int? = null
    /**
     * Exact, possibly fractional lesson tempo. effectiveTempo uses it only while it still rounds
     * to bpm.
     */
    var tempoOverride: Double? = null
    var lesson: Lesson? = null

    // ===== Musical Timing =====
    var beatsPerBar = 4
    /**
     * beatsPerBar * stepsPerBeat is one bar in steps; the extend and reduce buttons change
     * columnCount by exactly this amount.
     */
    var stepsPerBeat = 4

    // ===== Grid / Layout =====
    var columnCount = 0
    /**
     * One bar plus the two padding columns, fixed in onCreate. Reduce never goes below it, even
     * when a saved loop is longer.
     */
    var minColumns = 0

    var bpm = 120
    var defaultTempo = 90

    /**
     * Holds every row, including hidden ones. The loop thread iterates it while the main thread
     * edits it, and a CopyOnWriteArrayList gives each iteration its own snapshot. Adapter and drag
     * positions index this full list, while grid rows index enabledTracks.
     */
    val tracks = CopyOnWriteArrayList<Track>()

    lateinit var instrumentRecycler: RecyclerView
    lateinit var instrumentAdapter: InstrumentAdapter

    lateinit var headerCanvas: StepHeaderCanvasView
    lateinit var hScroll: HorizontalScrollView
    lateinit var vScroll: ScrollView

    lateinit var playHead: View
    lateinit var timerText: TextView

    /**
     * Runs the 16 ms frame task during playback; stop, pause and onDestroy remove callbacks from
     * it.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept so pause, stop and onDestroy can remove this exact Runnable from mainHandler.
     */
    var playbackTask: Runnable? = null

    // ===== Playback State Model =====
    var currentStep = -1

    // ===== Timing =====
    var playStartMillis = 0L
    /**
     * Play time gathered before the last pause. updateTimer adds it to the time since
     * playStartMillis, so a paused and resumed run keeps counting from where it stopped.
     */
    var pausedOffsetMillis = 0L

    // ===== Background Loop =====
    var loopThread: HandlerThread? = null
    /**
     * Posts to the loop thread. Removing its callbacks halts step advancement without quitting the
     * thread, which is how pause works.
     */
    var loopHandler: Handler? = null
    /**
     * Opened at the end of onCreate; the loop thread plays every step sound through it.
     */
    var soundPool: SoundPool? = null
    /**
     * Follow mode from the follow button. While userScrolling is true, non-forced scrolls are also
     * skipped, so a finger drag is never fought.
     */
    var autoScroll = true
    var userScrolling = false
    /**
     * Cancelled before each new animation, so only one animator drives scrollX at a time.
     */
    var scrollAnimator: ValueAnimator? = null

    /**
     * Together with currentStep, which is -1 before the first step of a run, this decides what the
     * frame task and loop thread do. Both give up as soon as the state is no longer Playing.
     */
    var playState = PlaybackState.Stopped

    // Tracks whose rows are shown in the grid
    val enabledTracks: ArrayList<Track>
        get() = tracks.filterTo(ArrayList()) { it.enabled }

    /**
     * Scrolls hScroll so the given column sits a few cells left of the viewport centre. It acts
     * only when forced, or when follow is on and the user is not touching the view.
     */
    fun scrollToStep(durationMs: Long, currentCol: Int, force: Boolean) {
        try {
            if (force || autoScroll && !userScrolling) {
                // Nothing to scroll before the content exists or the view has a width.
                val content = hScroll.getChildAt(0) ?: return
                val viewportW = hScroll.width
                if (viewportW <= 0) return
                val maxScroll = (content.width - viewportW).coerceAtLeast(0)

                // Example: cell 40 px, gridLeft 0, column 10 gives columnX 400 and anchorX 520.
                // With an 800 px viewport the target is 40 + 520 - 400 = 160, clamped to
                // 0..maxScroll.
                val columnX = currentCol * headerCanvas.cellWidthPx + headerCanvas.gridLeftPx
                val anchorX = headerCanvas.cellWidthPx * 3 + columnX
                val clampedX = (headerCanvas.cellWidthPx + anchorX - viewportW / 2).coerceIn(0, maxScroll)

                // The frame task calls this about every 16 ms. A new animation starts only when
                // the target is more than a pixel away, and it restarts from the current scroll
                // position, replacing any running one.
                if (abs(hScroll.scrollX - clampedX) > 1) {
                    scrollAnimator?.cancel()
                    scrollAnimator = ValueAnimator.ofInt(hScroll.scrollX, clampedX).apply {
                        // ValueAnimator is given at least 1 ms even when the step duration rounds
                        // to zero.
                        duration = if (durationMs < 1L) 1L else durationMs
                        interpolator = LinearInterpolator()
                        addUpdateListener { hScroll.scrollTo(it.animatedValue as Int, 0) }
                        start()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Highest allowed columnCount. Licensed users get as many whole bars as fit in 512 steps;
     * others get four bars. Both limits add the two padding columns.
     */
    fun getMaxColumns(): Int {
        val isPremium = AppSettings.getInstance(this).isLicensed()
        var maxSteps = (beatsPerBar * stepsPerBeat).coerceAtLeast(1)
        if (isPremium) {
            // Premium: as many whole measures as fit in 512 steps
            val capped = 512 / maxSteps * maxSteps
            // Example: a 16-step bar gives 512 / 16 * 16 = 512, so the limit is 514. A 15-step bar
            // gives 510, so 512. A bar longer than 512 steps gives capped 0, which leaves the
            // limit at one bar.
            if (capped >= maxSteps) {
                maxSteps = capped
            }
        } else {
            // Free limit: four bars, e.g. 16 * 4 = 64 steps, so 66 columns.
            maxSteps *= 4
        }
        return maxSteps + 2
    }

    /**
     * Outside lesson mode, or when the lesson id did not resolve, there is nothing to gate, so
     * access is granted. Otherwise SubscriptionObserver decides for this lesson.
     */
    fun hasAccess(): Boolean {
        val lesson = lesson ?: return true
        return SubscriptionObserver.getInstance(this).hasAccess(this, lesson)
    }

    /**
     * True only for unlicensed users who are about to create a new item while already holding at
     * least four. Re-saving a lesson or loop that is already stored never counts against the
     * limit.
     */
    fun hasEnoughSavedLoops(): Boolean {
        if (AppSettings.getInstance(this).isLicensed()) return false
        if (lessonMode) {
            // With copyLessonOnSave the save makes a new lesson, so the already-saved shortcut is
            // skipped.
            val savedLessonId = if (copyLessonOnSave) null else lessonId
            if (savedLessonId != null && SequencerStorage.isLessonSaved(this, savedLessonId)) {
                return false
            }
            // Counts only custom lessons that contain notes. A missing directory (null listing)
            // counts as zero.
            val files = SequencerStorage.lessonsDir(this).listFiles()
            val customLessons = files?.asSequence()
                ?.filter { it.isFile }
                ?.mapNotNull { SequencerStorage.readLesson(it) }
                ?.count { it.isCustom() && it.hasNotes() } ?: 0
            if (customLessons < 4) return false
        } else {
            val id = loopId
            if (id != null) {
                // Same path onCreate reads the loop from. If that file still parses, the save
                // overwrites it and does not add a new loop.
                val file = File(File(filesDir, "sequencers"), id)
                if ((if (file.exists()) SequencerStorage.readLoop(file) else null) != null) {
                    return false
                }
            }
            // Example: three saved loops returns false, and a fourth new loop is still allowed;
            // with four, this returns true.
            if (SequencerStorage.savedLoops(this).size < 4) return false
        }
        return true
    }

    /**
     * Matches by MIDI note and variant, not by id, so two instruments with the same sound count as
     * the same.
     */
    fun hasInstrument(instrument: Instrument): Boolean =
        tracks.any {
            it.instrument.midiNote == instrument.midiNote && it.instrument.variant == instrument.variant
        }

    /**
     * Marks the navigation origin, then either finishes the screen or, for unlicensed users, opens
     * the paywall while staying here.
     */
    fun exitEditor(finishActivity: Boolean) {
        NavigationState.origin = "FROM_LESSON_ACTIVITY"
        if (finishActivity) {
            finish()
            return
        }
        if (AppSettings.getInstance(this).isLicensed()) return
        // Posted, so the paywall opens after the current click or lifecycle call has returned.
        Handler(Looper.getMainLooper()).post { Paywall.open(this) }
    }

    fun updatePlayPauseIcon() {
        val button = findViewById<ImageButton>(R.id.btnPlayPause)
        when (playState) {
            PlaybackState.Stopped -> button.setImageResource(R.drawable.ic_play)
            PlaybackState.Paused -> button.setImageResource(R.drawable.ic_play)
            PlaybackState.Playing -> button.setImageResource(R.drawable.ic_pause)
        }
    }

    /**
     * Replaces any previous loop thread with a new one and starts the step loop on it. The first
     * run is posted with no delay, so the first step sounds at once.
     */
    fun startLoopThread() {
        loopHandler?.removeCallbacksAndMessages(null)
        loopThread?.quitSafely()
        loopThread = null
        loopHandler = null

        val thread = HandlerThread("kolb-loop-thread")
        thread.start()
        loopThread = thread
        loopHandler = Handler(thread.looper)

        // Step length and settings are captured once per start, so a tempo change takes effect
        // only on the next start, pause/resume or stop/play.
        val stepMs = stepDurationMs()
        val settings = PlaybackSettings.getInstance()
        loopHandler?.post(object : Runnable {
            override fun run() {
                if (playState != PlaybackState.Playing) return
                // With no playable columns the Runnable returns without rescheduling, which ends
                // the loop.
                val playableSteps = columnCount - 2
                if (playableSteps <= 0) return
                val next = currentStep + 1
                // Example with 16 playable steps: without countUp, step 15 advances to (15 + 1) %
                // 16 = 0. With countUp, currentStep keeps growing, and the modulo on the next line
                // still maps it to a column.
                currentStep = if (settings.countUp) next else next % playableSteps
                val step = currentStep % playableSteps
                for (track in enabledTracks) {
                    // A muted track keeps its row but does not sound.
                    if (track.active && track.steps.getOrNull(step) == true) {
                        // Only steps of enabled, active tracks sound, at full left and right
                        // volume, priority 1, no looping, normal rate.
                        soundPool?.play(InstrumentSounds.soundId(track.instrument), 1f, 1f, 1, 0, 1f)
                    }
                }
                // Each reschedule rounds the step length, e.g. 111.11 ms becomes 111 ms.
                loopHandler?.postDelayed(this, stepMs.roundToLong())
            }
        })
    }

    /**
     * Starts or resumes playback unless the lesson is locked, in which case it sends the user to
     * exitEditor. Calling it while already playing does nothing.
     */
    fun startPlayback() {
        if (!hasAccess()) {
            exitEditor(false)
            return
        }
        if (playState != PlaybackState.Playing) {
            val now = SystemClock.uptimeMillis()
            when (playState) {
                // A fresh run restarts both the step counter and the timer.
                PlaybackState.Stopped -> {
                    currentStep = -1
                    pausedOffsetMillis = 0L
                    playStartMillis = now
                }
                // Resuming keeps currentStep and pausedOffsetMillis, so both the steps and the
                // timer carry on.
                PlaybackState.Paused -> playStartMillis = now
                PlaybackState.Playing -> {}
            }
            playState = PlaybackState.Playing
            try {
                // Frame task on the main thread. It only reads currentStep, which the loop thread
                // writes, and draws where playback stands.
                val task = object : Runnable {
                    override fun run() {
                        if (playState != PlaybackState.Playing) return
                        updateTimer()
                        if (currentStep >= 0) {
                            // The play head stands on the step being played, and following scrolls
                            // to it.
                            val playedStep = currentStep % (columnCount - 2).coerceAtLeast(1)
                            // Passing one step's duration makes the scroll glide across a column
                            // over the time that step lasts.
                            scrollToStep(stepDurationMs().toLong(), playedStep, false)
                            playHead.translationX = (playedStep * headerCanvas.cellWidthPx + headerCanvas.gridLeftPx).toFloat()
                            playHead.visibility = View.VISIBLE
                        }
                        // About 60 updates per second. The task stops rescheduling once playState
                        // leaves Playing.
                        mainHandler.postDelayed(this, 16L)
                    }
                }
                playbackTask = task
                mainHandler.post(task)
                // The frame task is posted before the loop thread starts, so the timer runs from
                // the first frame.
                startLoopThread()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Length of one step in ms, scaled by the beat unit. Example: 120 bpm, no beat unit (4), 4
     * steps per beat gives 2000 / 4 / 4 = 125 ms. With beatUnit 8 it is 62.5 ms.
     */
    fun stepDurationMs(): Double {
        val tempo = effectiveTempo()
        val wholeNoteMs = 60000.0 / (tempo ?: bpm.toDouble()) * 4.0
        return wholeNoteMs / (beatUnit ?: 4) / stepsPerBeat
    }

    /**
     * Full reset: clears the counters, halts and quits the loop thread, removes the frame task,
     * and shows 0:00:00 with the play head hidden. onDestroy also relies on it.
     */
    fun stopPlayback() {
        playState = PlaybackState.Stopped
        pausedOffsetMillis = 0L
        currentStep = -1
        // Resets the start stamp; the timer is not refreshed again until the next start sets it
        // anew.
        playStartMillis = SystemClock.uptimeMillis()
        loopHandler?.removeCallbacksAndMessages(null)
        loopThread?.quitSafely()
        loopThread = null
        loopHandler = null
        playbackTask?.let { mainHandler.removeCallbacks(it) }
        timerText.text = "0:00:00"
        playHead.visibility = View.GONE
        updatePlayPauseIcon()
    }

    /**
     * Fits every track's step list to columnCount after extend or reduce, then pushes the new size
     * to the header and the grid. Steps cut off by shrinking are lost.
     */
    fun resizeGrid() {
        val cols = columnCount
        // The last two columns are padding and never hold steps
        val lastPlayable = cols - 2
        for (track in tracks) {
            val steps = track.steps
            val size = steps.size
            if (size < cols) {
                repeat(cols - size) { steps.add(false) }
            }
            if (size > cols) {
                steps.subList(cols, size).clear()
            }
            // Clears the two padding columns. Example: 18 columns gives lastPlayable 16, so
            // indices 16 and 17 are cleared, including any just added or carried over.
            if (lastPlayable >= 0) {
                for (i in lastPlayable until steps.size) {
                    if (steps[i]) steps[i] = false
                }
            }
        }
        // The header counts only playable columns; the grid gets all of them.
        headerCanvas.setCols(columnCount - 2)
        headerCanvas.setStepsPerMeasure(stepsPerBeat * beatsPerBar)
        val grid = findViewById<SequencerGridView>(R.id.gridView)
        // A layout pass is requested only when the column count really changed; otherwise a redraw
        // is enough.
        if (grid.getCols() != cols) {
            grid.setCols(cols)
            grid.requestLayout()
        }
        grid.invalidate()
    }

    /**
     * Rebuilds the grid rows from enabledTracks after a row was shown, hidden, removed, muted,
     * cleared or moved. Pass true when the adapter already reflects the change.
     */
    fun refreshGrid(skipAdapterUpdate: Boolean) {
        if (!skipAdapterUpdate) {
            instrumentAdapter.notifyDataSetChanged()
        }
        headerCanvas.setCols(columnCount - 2)
        headerCanvas.setStepsPerMeasure(stepsPerBeat * beatsPerBar)
        headerCanvas.invalidate()
        val grid = findViewById<SequencerGridView>(R.id.gridView)
        grid.setRows(enabledTracks.size)
        // The grid gets a new outer list holding each enabled track's step list, in row order.
        grid.setMatrix(ArrayList(enabledTracks.map { it.steps }))
        grid.requestLayout()
        grid.invalidate()
        // Hidden until the next frame task, which shows it again while playing.
        playHead.visibility = View.INVISIBLE
    }

    /**
     * Keeps the row indicator centred in the vertical scroll view and moves the header and its
     * shadow by the fast-scroll offset.
     */
    fun applyVerticalOffset(offset: Int) {
        if (playState == PlaybackState.Playing) {
            playHead.visibility = View.INVISIBLE
        }
        val indicator = findViewById<View>(R.id.rowIndicator)
        val shadow = findViewById<View>(R.id.headerShadow)
        val center = vScroll.height / 2.0f
        val dy = offset.toFloat()
        // Translation is measured from the view's own top, so the view's top is subtracted to land
        // its centre on centre + dy.
        indicator.translationY = center + dy - indicator.height / 2.0f - indicator.top
        headerCanvas.translationY = dy
        shadow.translationY = dy
    }

    /**
     * Shows elapsed play time as minutes:seconds:hundredths. Without countUp it wraps each loop.
     */
    fun updateTimer() {
        val now = SystemClock.uptimeMillis()
        val playableSteps = columnCount - 2
        if (playableSteps <= 0) {
            timerText.text = "0:00:00"
            return
        }
        // Example: 125 ms steps and 16 playable steps give loopMs 2000. Elapsed 5230 ms wraps to
        // 1230, i.e. 123 hundredths, shown as 0:01:23.
        val loopMs = (stepDurationMs() * playableSteps).toLong().coerceAtLeast(1L)
        val elapsed = now - playStartMillis + pausedOffsetMillis
        val centis = ((if (!PlaybackSettings.getInstance().countUp) elapsed % loopMs else elapsed) / 10L).toInt()
        val minutes = centis / 6000
        val seconds = centis / 100 % 60
        val hundredths = centis % 100
        timerText.text = String.format("%d:%02d:%02d", minutes, seconds, hundredths)
    }

    /**
     * Null outside lesson mode, so stepDurationMs falls back to bpm. In lesson mode: an override
     * of 97.5 with bpm 98 yields 97.5, but once bpm becomes 100 it yields 100.0.
     */
    fun effectiveTempo(): Double? {
        if (!lessonMode) return null
        return tempoOverride?.takeIf { it.roundToInt() == bpm } ?: bpm.toDouble()
    }

    /**
     * Order matters: intent extras, then the lesson or loop is loaded, then access is checked
     * before any tracks or listeners exist, then views, buttons and sounds are set up. The lint
     * suppression covers the hScroll touch listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sequencer)

        val isPremium = AppSettings.getInstance(this).isLicensed()
        if (!isPremium) {
            val root = findViewById<View>(R.id.rootLayoutSequencer)
            // Posted, so the banner is attached after onCreate returns.
            root.post { BannerAds.show(this, root, "sequencer_bottom") }
        }

        // A loop id may name a file under filesDir/sequencers or, failing that, a preset.
        loopId = intent.getStringExtra("loop_id")
        initialBeats = intent.getIntExtra("loop_beats", 4)
        initialSteps = intent.getIntExtra("loop_steps", 4)

        presetName = intent.getStringExtra("preset_name")

        // The -1 default and any non-positive id become null.
        lessonId = intent.getIntExtra("lesson_id", -1).takeIf { it > 0 }
        lessonMode = intent.getBooleanExtra("lesson_mode", false)
        copyLessonOnSave = intent.getBooleanExtra("copy_lesson_on_save", false)

        // Toolbar visual setup
        val toolbar = findViewById<Toolbar>(R.id.topBar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<View>(R.id.btnCreate).visibility = View.GONE

        // hasEnoughSavedLoops is already false for licensed users; this swaps save for create only
        // at the free limit.
        if (!isPremium && hasEnoughSavedLoops()) {
            // The create button replaces save only for free users who have reached the saved-item limit.
            findViewById<View>(R.id.btnSave).visibility = View.GONE
            findViewById<View>(R.id.btnCreate).visibility = View.VISIBLE
        }
        findViewById<View>(R.id.btnSave).setOnClickListener { SequencerTask(this, 2).invoke() }
        findViewById<View>(R.id.btnCreate).setOnClickListener { SequencerTask(this, 3).invoke() }

        val toolbarPadding = AppSettings.getInstance(this).getSafeMargin()

        // With a positive safe margin it is used on both sides; otherwise the layout uses fixed 16
        // dp side padding.
        if (toolbarPadding > 0) {
            toolbar.setPadding(toolbarPadding, 0, toolbarPadding, 0)
            findViewById<View>(R.id.zoomRow).setPadding(toolbarPadding, 0, toolbarPadding, 0)
            findViewById<View>(R.id.instrumentRecycler).setPadding(ViewUtils.dp(4) + toolbarPadding, 0, 0, 0)
            findViewById<View>(R.id.timeColumn).setPadding(0, 0, ViewUtils.dp(4), 0)
        } else {
            toolbar.setPadding(toolbarPadding, 0, ViewUtils.dp(16), 0)
            findViewById<View>(R.id.zoomRow).setPadding(ViewUtils.dp(16), 0, ViewUtils.dp(16), 0)
            findViewById<View>(R.id.instrumentRecycler).setPadding(ViewUtils.dp(16), 0, 0, 0)
            findViewById<View>(R.id.timeColumn).setPadding(0, 0, ViewUtils.dp(4), 0)
        }

        hScroll = findViewById(R.id.hScroll)
        vScroll = findViewById(R.id.vScroll)
        // Marks a finger on the horizontal scroller so follow-scrolling pauses until it lifts.
        hScroll.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> userScrolling = true
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> userScrolling = false
            }
            // Returning false leaves the scroll view to handle the touch itself.
            false
        }

        // Playhead
        playHead = findViewById(R.id.playHead)
        playHead.visibility = View.GONE

        timerText = findViewById(R.id.timerText)

        // ===== UI Views =====
        instrumentRecycler = findViewById(R.id.instrumentRecycler)
        headerCanvas = findViewById(R.id.headerTimeline)

        // Full instrument list. Lesson mode and the default track set use only its first 12
        // entries.
        val instruments: Collection<Instrument> = InstrumentSounds.instruments
        var loadedLoop: SavedLoop? = null
        val currentLessonId = lessonId
        if (currentLessonId != null) {
            // Stored in the field so hasAccess checks this lesson. If it is locked, the grid is
            // not built and the check after loading exits.
            lesson = SequencerStorage.findLesson(this, currentLessonId)
            if (hasAccess()) {
                // Lesson rows come from the first 12 instruments, one per id.
                val lessonInstruments = instruments.take(12).distinctBy { it.id }
                // Lessons are not tied to a loop file.
                loopId = null
                val lesson = SequencerStorage.findLesson(this, currentLessonId)
                val parsed = if (lesson == null) {
                    null
                } else {
                    // A stored parsed form is preferred; otherwise the lesson's notes are parsed
                    // now.
                    SequencerStorage.loadParsedLesson(this, lesson)
                        ?: SequencerStorage.parseLesson(lesson, lesson.notes)
                }
                if (parsed != null) {
                    // Works on a copy with its own note list, so the parsed result is not changed.
                    val lessonCopy = parsed.lesson.copy(notes = ArrayList(parsed.notes))
                    val notes = lessonCopy.notes
                    val timing = parsed.timing
                    // Pitched notes have note > 0. Note 0 entries act as rests and only stretch
                    // the length further down.
                    val pitchedNotes = notes.filter { it.note > 0 && it.time >= 0.0 }.sortedBy { it.time }
                    if (pitchedNotes.isNotEmpty()) {
                        val tempoEvent = timing.tempos.firstOrNull { it.bpm.isFinite() }
                        val rawTempo = tempoEvent?.bpm ?: lessonCopy.bpm ?: 120.0
                        // Non-finite tempos fall back to 120, and the rest are clamped, e.g. 500
                        // becomes 400 and 10 becomes 20.
                        val tempo = rawTempo.takeIf { it.isFinite() }?.coerceIn(20.0, 400.0) ?: 120.0
                        val roundedBpm = tempo.roundToInt()

                        val signature = timing.timeSignatures.firstOrNull {
                            // Only power-of-two denominators up to 32 are accepted; otherwise 4/4
                            // is assumed.
                            it.numerator > 0 && listOf(1, 2, 4, 8, 16, 32).contains(it.denominator)
                        } ?: TimeSignatureEvent(4, 4, 0L)
                        val beats = signature.numerator.coerceAtLeast(1)
                        val denominator = signature.denominator

                        // Non-positive tick resolutions are ignored.
                        var ticksPerBeat = timing.ticksPerBeat?.takeIf { it > 0 }
                        val tickedNotes = notes.filter { it.tick != null && it.tick!! >= 0L }
                        // Tick-based placement only when every pitched note carries a tick
                        if (ticksPerBeat != null && !pitchedNotes.all { it.tick != null && it.tick!! >= 0L }) {
                            ticksPerBeat = null
                        }
                        val beatTicks = ticksPerBeat

                        // A stored steps-per-beat wins. Otherwise each candidate is scored by how
                        // far notes fall from the nearest step, using ticks when available and ms
                        // timing when not.
                        val baseSubdivision = timing.stepsPerBeat ?: if (beatTicks != null) {
                            val ticks = tickedNotes.mapNotNull { it.tick }.filter { it >= 0L }.distinct().sorted()
                            // Example: 480 ticks per beat and 4 steps gives 120 ticks per step.
                            // Tick 240 sits at 2.0 and scores 0; tick 200 sits at 1.67 and scores
                            // 0.33.
                            SequencerStorage.bestSubdivision { steps: Int ->
                                val ticksPerStep = beatTicks.toDouble() / steps
                                ticks.sumOf { tick ->
                                    val position = tick / ticksPerStep
                                    abs(position - position.roundToLong())
                                }
                            }
                        } else {
                            val msPerBeat = 60000.0 / tempo
                            SequencerStorage.bestSubdivision { steps: Int ->
                                val msPerStep = msPerBeat / steps
                                notes.sumOf { note ->
                                    val position = note.time / msPerStep
                                    abs(position - position.roundToLong())
                                }
                            }
                        }
                        val subdivision = baseSubdivision.coerceAtLeast(1)

                        // Smallest multiple of the subdivision that splits evenly into the beat unit
                        var quarterSteps = subdivision
                        // Example: subdivision 3 with denominator 8: 12 % 8 ≠ 0, then 6 gives 24 %
                        // 8 = 0. So quarterSteps is 6 and each eighth-note beat gets 3 steps.
                        while (quarterSteps * 4 % denominator != 0) {
                            quarterSteps += subdivision
                        }
                        // Converts steps per quarter into steps per signature beat, e.g.
                        // quarterSteps 4 in 2/2 gives 8.
                        val stepsPerSignatureBeat = quarterSteps * 4 / denominator

                        val stepOf: (LessonNote) -> Int
                        if (beatTicks != null) {
                            val ticksPerStep = beatTicks.toDouble() / quarterSteps
                            // Ticks are split per quarter step, e.g. 480 / 6 = 80, so tick 400
                            // lands on step 5.
                            stepOf = { note -> (note.tick!! / ticksPerStep).roundToInt() }
                        } else {
                            val msPerStep = 60000.0 / (quarterSteps * tempo)
                            // Example: 120 bpm and 4 steps per quarter gives 125 ms per step, so a
                            // note at 380 ms rounds to step 3.
                            stepOf = { note -> (note.time / msPerStep).roundToInt() }
                        }

                        val lastStep = pitchedNotes.maxOfOrNull { stepOf(it) }
                        val lessonGrid = if (lastStep != null) {
                            // A rest extends the length to its own step, while a pitched note
                            // needs one step past its start.
                            val lastRestStep = notes.filter { it.note == 0 && it.time >= 0.0 }.maxOfOrNull { stepOf(it) }
                            // Example: last note at step 20, no later rest, 4/4 with 4 steps per
                            // beat: 21 used steps over 16-step bars gives 2 bars and 32 columns.
                            val usedSteps = max(lastRestStep ?: 0, lastStep + 1).coerceAtLeast(1)
                            val barSteps = (beats * stepsPerSignatureBeat).coerceAtLeast(1)
                            val bars = ceil(usedSteps.toDouble() / barSteps).roundToInt().coerceAtLeast(1)
                            LessonGrid(roundedBpm, tempo, beats, denominator, stepsPerSignatureBeat, bars * barSteps, stepOf)
                        } else {
                            null
                        }

                        if (lessonGrid != null) {
                            val columns = lessonGrid.columns
                            val usedNotes = LinkedHashSet<Int>()
                            for (note in pitchedNotes) {
                                usedNotes.add(note.note)
                            }
                            // The first MIDI-note group takes firstVariant, the second takes
                            // secondVariant, and later groups get 0.
                            val preferredVariants = listOf(lessonCopy.firstVariant, lessonCopy.secondVariant)

                            // One instrument per MIDI note, picking the lesson's preferred variant
                            val variantsByNote = lessonInstruments
                                .filter { it.midiNote != null && it.variant != null }
                                .groupBy { it.midiNote!! }
                            val chosenByNote = variantsByNote.entries.mapIndexed { index, entry ->
                                val preferred = preferredVariants.getOrElse(index) { 0 }
                                // Falls back to variant 0, then to the group's first instrument.
                                val chosen = entry.value.firstOrNull { it.variant == preferred }
                                    ?: entry.value.firstOrNull { it.variant == 0 }
                                    ?: entry.value.first()
                                entry.key to chosen
                            }.toMap()

                            val rows = ArrayList<Instrument>()
                            val seenNotes: MutableSet<Int> = LinkedHashSet()
                            // Keeps the instrument order, emitting the chosen variant once at the
                            // first instrument of each MIDI note. Instruments without a note or
                            // variant are kept as they are.
                            for (instrument in lessonInstruments) {
                                val midiNote = instrument.midiNote
                                if (midiNote != null && instrument.variant != null) {
                                    if (seenNotes.add(midiNote)) {
                                        chosenByNote[midiNote]?.let { rows.add(it) }
                                    }
                                    continue
                                }
                                rows.add(instrument)
                            }

                            val rowKeys = LinkedHashSet<Int>()
                            for (instrument in rows) {
                                rowKeys.add(instrument.midiNote ?: instrument.id)
                            }
                            // Notes the lesson uses but no row covers get extra rows, in ascending
                            // note order.
                            for (note in usedNotes.sorted()) {
                                if (rowKeys.add(note)) {
                                    // A placeholder instrument labelled by its note number.
                                    rows.add(Instrument(note, "Note $note", "", null, null, null))
                                }
                            }

                            // Row keys are the MIDI note where present, else the instrument id,
                            // matching the keys of the step matrix.
                            val rowByKey = rows.withIndex().associate { (index, instrument) ->
                                (instrument.midiNote ?: instrument.id) to index
                            }
                            // Each row has columns + 2 cells; the last two are padding. Notes
                            // whose step falls outside 0 until columns are dropped.
                            val matrix = List(rows.size) { MutableList(columns + 2) { false } }
                            for (note in pitchedNotes) {
                                val row = rowByKey[note.note]
                                if (row != null) {
                                    val step = lessonGrid.stepOf(note)
                                    if (step >= 0 && step < columns) {
                                        matrix[row][step] = true
                                    }
                                }
                            }
                            // Marks rows that carry lesson notes; this list is passed for both
                            // flag lists of the loop.
                            val usedFlags = rows.map { usedNotes.contains(it.midiNote ?: it.id) }

                            val now = System.currentTimeMillis()
                            val newId = IdGenerator.newId()
                            // Blank lesson names become "Lesson " plus the lesson id.
                            val title = lessonCopy.name.takeUnless { it.isBlank() } ?: "Lesson ${lessonCopy.id}"
                            val trackSettings = rows.map { TrackSettings() }
                            // The converted lesson becomes an in-memory loop with a new id,
                            // stamped with the current time, 90 as default tempo and the exact
                            // tempo kept alongside the rounded bpm.
                            loadedLoop = SavedLoop(
                                newId, title, now, now,
                                lessonGrid.bpm, lessonGrid.beats, lessonGrid.stepsPerBeat, columns + 2,
                                matrix, usedFlags, rows, 90, trackSettings, usedFlags,
                                lessonGrid.beatUnit, lessonGrid.tempo
                            )
                        }
                    }
                }
            }
        } else {
            val id = loopId
            if (id != null) {
                val file = File(File(filesDir, "sequencers"), id)
                // A missing or unreadable file falls through to the preset lookup.
                loadedLoop = if (file.exists()) SequencerStorage.readLoop(file) else null
                if (loadedLoop == null) {
                    // The id did not name a stored loop, so it is dropped before being tried as a
                    // preset name.
                    loopId = null
                    loadedLoop = SequencerStorage.readPresetLoop(this, id)
                    if (loadedLoop != null && lessonMode) {
                        instruments.take(12)
                    }
                }
            }
        }
        val savedLoop = loadedLoop

        // A loaded loop fixes the bar shape; otherwise the intent values apply.
        if (savedLoop != null) {
            beatsPerBar = savedLoop.beats
            stepsPerBeat = savedLoop.stepsPerBeat
        } else {
            beatsPerBar = initialBeats ?: 4
            stepsPerBeat = initialSteps ?: 4
        }
        loopName = savedLoop?.name
        createdAt = savedLoop?.createdAt
        bpm = savedLoop?.bpm ?: 120
        beatUnit = savedLoop?.beatUnit
        // For lessons this is the exact fractional tempo effectiveTempo may prefer.
        tempoOverride = savedLoop?.exactBpm
        defaultTempo = savedLoop?.defaultTempo ?: 90

        val titleBar = findViewById<Toolbar>(R.id.topBar)
        // The title falls back from a non-blank loop name to the preset name, then to the
        // toolbar's current title.
        titleBar.title = savedLoop?.name?.takeUnless { it.isBlank() } ?: presetName ?: titleBar.title

        // Leaves before any tracks or listeners are set up when the lesson is locked.
        if (!hasAccess()) {
            exitEditor(true)
            return
        }

        // Example: 4 beats × 4 steps + 2 = 18 columns. This is also the floor for reduce.
        columnCount = stepsPerBeat * beatsPerBar + 2
        minColumns = columnCount
        val maxColumns = getMaxColumns()
        if (columnCount > maxColumns) {
            columnCount = maxColumns
        }

        tracks.clear()
        if (savedLoop != null) {
            // A saved loop keeps its own length, clamped to the current user's limit.
            columnCount = savedLoop.columns
            if (columnCount > getMaxColumns()) {
                columnCount = getMaxColumns()
            }
            for (i in 0 until savedLoop.instruments.size) {
                val instrument = savedLoop.instruments[i]
                val stored = savedLoop.matrix.getOrNull(i)
                // Each stored row is copied, then padded with false or truncated to columnCount.
                // Missing rows start empty.
                val steps: MutableList<Boolean> = if (stored != null) {
                    ArrayList(stored)
                } else {
                    MutableList(columnCount) { false }
                }
                if (steps.size < columnCount) {
                    repeat(columnCount - steps.size) { steps.add(false) }
                } else if (steps.size > columnCount) {
                    steps.subList(columnCount, steps.size).clear()
                }
                // In lesson mode every row is active and shown, whatever the stored flags say.
                // Elsewhere, absent flags default to true.
                val active = if (!lessonMode) savedLoop.activeFlags.getOrNull(i) ?: true else true
                val enabled = if (!lessonMode) savedLoop.enabledFlags?.getOrNull(i) ?: true else true
                val settings = savedLoop.trackSettings.getOrNull(i) ?: TrackSettings()
                tracks.add(Track(instrument, active, enabled, settings, steps))
            }
        } else {
            (if (lessonMode) instruments.take(12) else instruments).forEachIndexed { index, instrument ->
                val shown = lessonMode || index < 12
                // Without a loaded loop: in lesson mode the first 12 instruments are all shown;
                // otherwise every instrument gets a row, but only the first 12 are active and
                // shown.
                tracks.add(Track(instrument, shown, shown, TrackSettings(), MutableList(columnCount) { false }))
            }
        }

        headerCanvas.setCols(columnCount - 2)
        headerCanvas.setStepsPerMeasure(stepsPerBeat * beatsPerBar)

        // Callbacks for show/hide, remove and mute, each by position in tracks. Show/hide skips
        // the adapter refresh because the adapter made that change itself.
        instrumentAdapter = InstrumentAdapter(
            { position: Int, enabled: Boolean ->
                tracks[position].enabled = enabled
                refreshGrid(true)
            },
            { position: Int ->
                tracks.removeAt(position)
                refreshGrid(false)
            },
            { position: Int ->
                tracks[position].active = !tracks[position].active
                refreshGrid(false)
            }
        )
        instrumentAdapter.tracks = tracks
        instrumentRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        instrumentRecycler.adapter = instrumentAdapter

        val dragCallback = ReorderCallback(
            { from: Int, to: Int ->
                tracks.add(to, tracks.removeAt(from))
                instrumentAdapter.notifyItemMoved(from, to)
            },
            { refreshGrid(true) }
        )
        ItemTouchHelper(dragCallback).attachToRecyclerView(instrumentRecycler)

        val grid = findViewById<SequencerGridView>(R.id.gridView)
        val activeTracks = enabledTracks
        grid.setStepsPerMeasure(stepsPerBeat * beatsPerBar)
        grid.setRows(activeTracks.size)
        grid.setCols(columnCount)
        grid.setMatrix(ArrayList(activeTracks.map { it.steps }))
        // The row is an index into enabledTracks, as the grid shows only enabled rows.
        // Out-of-range rows or columns are ignored.
        grid.setOnToggleStep { row: Int, column: Int ->
            val track = enabledTracks.getOrNull(row)
            if (track != null && column >= 0 && column < track.steps.size) {
                track.steps[column] = !track.steps[column]
                grid.invalidate()
            }
        }
        grid.requestLayout()
        grid.invalidate()

        findViewById<ImageButton>(R.id.btnPlayPause).setOnClickListener {
            // Pause folds the running time into pausedOffsetMillis and stops both callbacks. The
            // loop thread and currentStep are kept, so resume continues at the next step.
            if (playState == PlaybackState.Playing) {
                pausedOffsetMillis += SystemClock.uptimeMillis() - playStartMillis
                playState = PlaybackState.Paused
                loopHandler?.removeCallbacksAndMessages(null)
                playbackTask?.let { task -> mainHandler.removeCallbacks(task) }
            } else {
                startPlayback()
            }
            updatePlayPauseIcon()
        }
        findViewById<ImageButton>(R.id.btnStop).setOnClickListener { stopPlayback() }
        findViewById<ImageButton>(R.id.btnClear).setOnClickListener {
            // Clears every track, hidden ones too, without changing length.
            for (track in tracks) {
                for (i in track.steps.indices) {
                    track.steps[i] = false
                }
            }
            refreshGrid(true)
        }

        // Variant button: in lesson mode only when some note has more than one variant
        val variantsButton = findViewById<ImageButton>(R.id.btnVariants)
        // In lesson mode the button shows only if some MIDI note has two or more distinct
        // variants; elsewhere it is always shown.
        variantsButton.visibility = if (lessonMode) {
            if (lessonVariantInstruments().groupBy { it.midiNote }.values.any { it.size > 1 }) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            View.VISIBLE
        }
        variantsButton.setOnClickListener { VariantPicker.show(this) }

        val followButton = findViewById<ImageButton>(R.id.btnFollow)
        followButton.isSelected = autoScroll
        followButton.setOnClickListener {
            autoScroll = !autoScroll
            followButton.isSelected = autoScroll
        }

        // A disabled button fades its background to alpha 51 of 255, about 20%.
        fun setButtonEnabled(view: View, enabled: Boolean) {
            view.isEnabled = enabled
            view.background.alpha = if (enabled) 255 else 51
        }

        // Example with a 16-step bar, 18 min and 66 max columns: at 18, reduce is off (2 < 18) and
        // extend is on (34 ≤ 66); at 66, extend is off.
        fun updateTimeButtons(reduceButton: TextView, extendButton: TextView, extendIcon: ImageView) {
            val stepsPerBar = (beatsPerBar * stepsPerBeat).coerceAtLeast(1)
            val maxCols = getMaxColumns()
            val canReduce = columnCount - stepsPerBar >= minColumns
            val canExtend = columnCount + stepsPerBar <= maxCols
            setButtonEnabled(reduceButton, canReduce)
            setButtonEnabled(extendButton, canExtend)
            setButtonEnabled(extendIcon, canExtend)
        }

        val extendButton = findViewById<TextView>(R.id.extendTimeButton)
        val minLock = findViewById<ImageView>(R.id.minReductTimeLock)
        minLock.visibility = View.GONE
        val reduceButton = findViewById<TextView>(R.id.reductTimeButton)
        val extendIcon = findViewById<ImageView>(R.id.extendTimeIcon)
        val maxLock = findViewById<ImageView>(R.id.addExtendTimeLock)
        maxLock.visibility = View.GONE
        val premiumUser = AppSettings.getInstance(this).isLicensed()

        // Adds one bar when it fits under the limit.
        extendButton.setOnClickListener {
            val stepsPerBar = (beatsPerBar * stepsPerBeat).coerceAtLeast(1)
            if (columnCount + stepsPerBar <= getMaxColumns()) {
                columnCount += stepsPerBar
                resizeGrid()
                minLock.visibility = View.GONE
            }
            if (!premiumUser) {
                // For free users the lock shows once another bar would pass the limit.
                maxLock.visibility = if (columnCount + stepsPerBar > getMaxColumns()) View.VISIBLE else View.GONE
            }
            updateTimeButtons(reduceButton, extendButton, extendIcon)
        }
        reduceButton.setOnClickListener {
            val stepsPerBar = (beatsPerBar * stepsPerBeat).coerceAtLeast(1)
            // Removes one bar if the result stays at or above minColumns. The steps in that bar
            // are dropped by resizeGrid.
            if (columnCount - stepsPerBar >= minColumns) {
                columnCount -= stepsPerBar
                resizeGrid()
            }
            minLock.visibility = View.GONE
            maxLock.visibility = View.GONE
            updateTimeButtons(reduceButton, extendButton, extendIcon)
        }
        // Behaves exactly like the extend button.
        extendIcon.setOnClickListener {
            val stepsPerBar = (beatsPerBar * stepsPerBeat).coerceAtLeast(1)
            if (columnCount + stepsPerBar <= getMaxColumns()) {
                columnCount += stepsPerBar
                resizeGrid()
                minLock.visibility = View.GONE
            }
            if (!premiumUser) {
                maxLock.visibility = if (columnCount + stepsPerBar > getMaxColumns()) View.VISIBLE else View.GONE
            }
            updateTimeButtons(reduceButton, extendButton, extendIcon)
        }
        updateTimeButtons(reduceButton, extendButton, extendIcon)

        val tempoText = findViewById<TextView>(R.id.tempoValue)
        val localTempo = effectiveTempo()
        // Whole tempos drop the decimals, e.g. 97.0 shows "97" and 97.5 shows "97.5".
        tempoText.text = if (localTempo != null) {
            if (localTempo % 1.0 == 0.0) localTempo.toInt().toString() else localTempo.toString()
        } else {
            bpm.toString()
        }

        findViewById<LinearLayout>(R.id.tempoLayout).setOnClickListener {
            TempoPicker.show(this)
        }

        val fastScroll = findViewById<FastScrollView>(R.id.vScroll)
        // Posted, so the indicator is placed once vScroll has been measured.
        fastScroll.post { applyVerticalOffset(0) }
        fastScroll.setOnFastScrollListener { offset: Int -> applyVerticalOffset(offset) }

        findViewById<FrameLayout>(R.id.btnAddInstrument).setOnClickListener {
            InstrumentPicker.show(this)
        }

        // Help button -> launch the sequencer tutorial.
        findViewById<FrameLayout>(R.id.btnInfo).setOnClickListener {
            startActivity(Intent(this, SequencerHelpActivity::class.java))
        }

        // Lesson mode preloads the full list plus the loop's instruments, one per id; otherwise
        // only the loop's instruments, or all of them when nothing was loaded.
        val soundInstruments: Collection<Instrument> = if (lessonMode) {
            val loopInstruments = savedLoop?.instruments
            (instruments + (loopInstruments ?: instruments)).distinctBy { it.id }
        } else {
            savedLoop?.instruments ?: instruments
        }
        soundPool = InstrumentSounds.open(this)
        // Preloading runs on the IO dispatcher, so onCreate does not wait for it.
        CoroutineScope(Dispatchers.IO).launch {
            InstrumentSounds.preload(soundInstruments)
        }
    }

    /**
     * Stops playback, then removes any main-thread callbacks still queued and detaches the
     * adapter.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopPlayback()
        mainHandler.removeCallbacksAndMessages(null)
        instrumentRecycler.adapter = null
        // Launched in an app-wide scope, so the release can still run after the activity is gone.
        AppCoroutineScope.scope.launch {
            BannerAds.release("sequencer_bottom")
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d("Ads.Banner", "BANNER[sequencer_bottom] - onPause (no Next-Gen pause hook)")
    }

    override fun onResume() {
        super.onResume()
        AppCoroutineScope.scope.launch {
            BannerAds.resume("sequencer_bottom")
        }

        // Rechecks access on each resume, so a lapsed subscription stops playback and leads to
        // exitEditor.
        if (!isFinishing && !hasAccess()) {
            stopPlayback()
            exitEditor(false)
        }
    }

    companion object {
        const val DEFAULT_PAN = 0

        /**
         * One instrument per MIDI note and variant pair, ordered by MIDI note; used to decide
         * whether the variant button has choices.
         */
        fun lessonVariantInstruments(): List<Instrument> =
            ArrayList<Instrument>(InstrumentSounds.instruments)
                .distinctBy { it.midiNote to it.variant }
                .sortedBy { it.midiNote }

        /**
         * Example: 0 gives "PAN: C", -3 gives "PAN: L3" and 5 gives "PAN: R5".
         */
        fun panLabel(pan: Int): String {
            if (pan == 0) {
                return "PAN: C"
            }
            if (pan < 0) {
                return "PAN: L" + abs(pan)
            }
            return "PAN: R$pan"
        }
    }
}
