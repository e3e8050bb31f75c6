/*
 * Shows the result screen after a lesson is played. It counts the score up with a sound and lights
 * the earned stars, saves the best score and stars per lesson in the database, and works out which
 * lesson the next button opens. It can also save a screenshot and share it. onCreate must read the
 * unlocked lessons from AppSettings and the intent extras before anything that uses them runs.
 * Lessons travel as ";"-joined strings whose first field is the lesson name, and unlocked lessons
 * are stored as three fields per lesson.
 */
package br.com.dalvelio.realbass

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import br.com.dalvelio.realbass.menu.DatabaseHelper

import com.ralvaria.kolb_general.FirebaseHelper
import com.ralvaria.kolb_general.records.RecordActivity

import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.concurrent.thread

import unnamed.AppSettings

/**
 * Screen reached after a lesson, holding the score extras, the lesson list and the next-lesson
 * choice for as long as it is open.
 */
class LessonScoreActivity : AppCompatActivity() {
    private var extras: Bundle? = null
    /**
     * Request code passed to requestPermissions together with PERMISSIONS_STORAGE.
     */
    private val REQUEST_EXTERNAL_STORAGE = 1
    private val PERMISSIONS_STORAGE = arrayOf<String>(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Intent "score" list: index 0 is the score as text, 1 the star count, 2 the full ";"-joined
     * name of the lesson just played.
     */
    lateinit var valuesExtra: ArrayList<String>
    /**
     * Ordered lesson strings from the intent, used to find the one after the current lesson.
     */
    private var lessons: Array<String?>? = null
    /**
     * Player for the counting sound, released and set to null once the count reaches the score.
     */
    var pontosMediaPlayer: MediaPlayer? = null
    /**
     * The five star views in display order, indexed by starCounter.
     */
    private var stars: Array<ImageView>? = null
    private lateinit var bMenu: LinearLayout
    private lateinit var bRetry: LinearLayout
    private lateinit var bNext: LinearLayout
    private lateinit var bExit: LinearLayout
    private lateinit var imgNext: ImageView
    private lateinit var imgShare: LinearLayout
    private  lateinit var tScore: TextView
    private lateinit var tMusicName: TextView
    private lateinit var tBestScore: TextView
    /**
     * Name part only of the next lesson, compared against unlocked names and the YouTube reward
     * lesson.
     */
    private lateinit var nextLesson: String
    private lateinit var musicName: List<String>
    /**
     * Full ";"-joined next lesson string passed to playLesson, or "lastLesson" when there is none.
     */
    private lateinit var nextLessonFullName: String
    private lateinit var database: DatabaseHelper
    /**
     * The order of calls matters: getExtrasFromIntent fills valuesExtra and lessons, and
     * assignInterfaceValues and defineNextLesson then read them; setMusicName runs inside
     * assignInterfaceValues before the database lookup that needs musicName.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        nextLesson = ""
        val unlockedLessons = AppSettings.getInstance(this).lessonsUnlocked
        // The unlocked setting is one ";"-joined string with three entries per lesson, so
        // "a;1;x;b;1;y" splits to six entries describing two lessons.
        val unlockedLessonArray = unlockedLessons.split(";".toRegex()).toTypedArray()
        val uLArrayList = arrayListOf(*unlockedLessonArray)
        unlockedLesson = uLArrayList
        val unlockedLessonsName = setUnlockedLessonsName(uLArrayList)
        database = DatabaseHelper.getInstance(this)
        nextLessonAlreadyOpenedFlag = false

        //permissao de armazenamento
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The storage permission is only requested here; the screen does not wait for the
            // answer.
            ActivityCompat.requestPermissions(
                this,
                PERMISSIONS_STORAGE,
                REQUEST_EXTERNAL_STORAGE
            )
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lesson_score_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        setLayoutVariables()
        setListeners()
        getExtrasFromIntent()
        assignInterfaceValues()
        nextLessonFullName = defineNextLesson()
        val nlArr = nextLessonFullName.split(";".toRegex()).toTypedArray()
        nextLesson = nlArr[0]
        setNextLessonButton(unlockedLessonsName)
        // A positive safeMargin moves the exit button right and the share button left by that many
        // pixels, keeping them clear of screen edges or cutouts.
        if (safeMargin > 0) {
            try {
                val shareButton: LinearLayout = findViewById(R.id.score_share)
                val exitButton: LinearLayout = findViewById(R.id.score_exit)
                var params: ViewGroup.MarginLayoutParams =
                    exitButton.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = params.leftMargin + safeMargin
                exitButton.layoutParams = params
                params = shareButton.layoutParams as ViewGroup.MarginLayoutParams
                params.rightMargin = params.rightMargin + safeMargin
                shareButton.layoutParams = params
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Called directly so the immersive mode is applied at once instead of waiting for the
        // first focus event.
        onWindowFocusChanged(true)
    }

    private fun setNextLessonButton(unlockedLessonsName: ArrayList<String>) {
        // After the last lesson, the next button wraps to the first unlocked lesson, or to the
        // first lesson while none is unlocked.
        if (nextLessonFullName == "lastLesson" && unlockedLesson.size < 3) {
            // Fewer than three entries means not even one full unlocked triple, so the first entry
            // of the lesson list is used.
            nextLessonFullName = lessons!![0] ?: ""
            nextLesson = nextLessonFullName.split(";")[0]
            setNextLessonButtonImage(unlockedLessonsName)
        } else if (nextLessonFullName == "lastLesson") {
            nextLesson = unlockedLessonsName[0]
            // Rebuilds the first unlocked lesson from its three split entries in the same
            // ";"-joined form playLesson receives.
            nextLessonFullName =
                unlockedLesson[0] + ";" + unlockedLesson[1] + ";" + unlockedLesson[2]
            setNextLessonButtonImage(unlockedLessonsName)
        } else {
            setNextLessonButtonImage(unlockedLessonsName)
        }
    }

    /**
     * setMusicName must run first because defineBestScoreAndStar looks the lesson up by musicName.
     */
    private fun assignInterfaceValues() {
        setMusicName(valuesExtra[2])
        defineBestScoreAndStar(valuesExtra[0].toFloat(), valuesExtra[1].toInt())
        scoreAnimation()
    }

    /**
     * Counts the displayed score up from zero while a sound plays, lighting stars at fifths of the
     * score.
     */
    private fun scoreAnimation() {
        pontosMediaPlayer = MediaPlayer.create(baseContext, R.raw.pontos_engrenagem)
        pontosMediaPlayer?.start()
        var starPercent = .2
        var acumulado = 0f
        // Adds a hundredth of the score per 20 ms tick, so the count reaches the score in about
        // 100 ticks, roughly two seconds; the 10 s timer is only an upper bound.
        val incremento: Float = valuesExtra[0].toFloat() / 100
        runOnUiThread {
            object : CountDownTimer(10000, 20) {
                override fun onTick(millisUntilFinished: Long) {
                    if (stopped) {
                        onFinish()
                    }
                    // Stars light at 20%, 40% and so on of the score; with score 80 and 3 stars
                    // the thresholds are 16, 32 and 48, and setStars stops at 3.
                    if (acumulado >= valuesExtra[0].toFloat() * starPercent) {
                        setStars(valuesExtra[1].toInt())
                        starPercent += .2
                    }
                    if (acumulado < valuesExtra[0].toFloat()) {
                        tScore.text = format(acumulado, 2)
                        acumulado += incremento
                    } else {
                        // Once the count reaches the score, the counting sound is stopped and
                        // released and the exact score is shown.
                        pontosMediaPlayer?.stop()
                        pontosMediaPlayer?.reset()
                        pontosMediaPlayer?.release()
                        pontosMediaPlayer = null
                        tScore.text = format(valuesExtra[0].toFloat(), 2)
                    }
                }

                override fun onFinish() {
                    tScore.text = format(valuesExtra[0].toFloat(), 2)
                }
            }.start()
        }
    }

    private fun getExtrasFromIntent() {
        val extras = intent.extras
        if (extras != null) {
            // The cast fails if "score" is missing, so every caller must supply this list.
            valuesExtra = extras.getStringArrayList("score") as ArrayList<String>
            Log.d("bestscore", "getExtrasFromIntent: $valuesExtra")
            try {
                // When the lessons extra is absent, the list is taken from RealBassActivity's
                // record manager, or becomes one empty string.
                lessons = extras.getStringArray("lessons")!!
                lessonUnlockeYotube = extras.getString("unlockedYt").toString()
            } catch (e: Exception) {
                Log.e("novoproblema", "getExtrasFromIntent: ", e)
                try {
                    lessons = RealBassActivity.getInstance()?.getRecordManager()?.getLessonsList()
                        ?: arrayOf<String?>("")
                } catch (e2: java.lang.Exception) {
                }
            }
        }
    }

    /**
     * Number of stars already lit; it is also the index of the next star and of its sound.
     */
    private var starCounter = 0
    /**
     * Name of the lesson that is unlocked by visiting YouTube, from the "unlockedYt" extra.
     */
    private var lessonUnlockeYotube: String = ""
    /**
     * Set after the reward dialog is accepted, so the next button then opens the lesson instead of
     * showing the dialog again.
     */
    private var nextLessonYtLocked: Boolean = false
    private var nextLessonAlreadyOpenedFlag:Boolean = false
    /**
     * Set by stopAnimation; it makes the timer call onFinish on its ticks and keeps
     * mediaPlayerController from playing star sounds.
     */
    var stopped = false

    /**
     * Lights one more star with its own sound per call, never beyond starNumber.
     */
    fun setStars(starNumber: Int) {
        val sounds: MutableList<Int> =
            mutableListOf(R.raw.star_0, R.raw.star_1, R.raw.star_2, R.raw.star_3, R.raw.star_4)
        if (starCounter < starNumber) {
            mediaPlayerController(sounds[starCounter])
            stars!![starCounter].setImageResource(R.drawable.star)
            starCounter++
        }
    }


    /**
     * Runs before leaving the screen so no more star sounds start. Because stopped is set first,
     * the mediaPlayerController call plays nothing, and only the next star image is set.
     */
    private fun stopAnimation() {
        stopped = true
        pontosMediaPlayer?.stop()
        val sounds: MutableList<Int> =
            mutableListOf(R.raw.star_0, R.raw.star_1, R.raw.star_2, R.raw.star_3, R.raw.star_4)
        if (starCounter < valuesExtra[1].toInt()) {
            mediaPlayerController(sounds[starCounter])
            stars!![starCounter].setImageResource(R.drawable.star)
            starCounter++
        }
    }

    /**
     * Each star sound gets its own player on a background thread, which plays for two seconds and
     * then releases it, so sounds can overlap without blocking the UI.
     */
    private fun mediaPlayerController(id: Int) {
        if (!stopped) {
            thread {
                val mpController = MediaPlayer.create(this, id)
                mpController.start()
                Thread.sleep(2000)
                mpController.reset()
                mpController.release()
            }
        }
    }

    /**
     * Only the first field of the ";"-joined lesson string is shown and kept as the database key.
     */
    private fun setMusicName(name: String) {
        musicName = name.split(";".toRegex())
        tMusicName.text = musicName[0]
    }

    /**
     * Compares this result with the stored record for the lesson, updates stars and score
     * separately when beaten, and shows the higher score as best.
     */
    private fun defineBestScoreAndStar(score: Float, star: Int) {
        val scoreBigDecimal = BigDecimal(score.toString())
        // Rounds up to two decimals via the string form, so 87.341 becomes 87.35 before it is
        // compared and stored.
        val scoreRoundedValue = scoreBigDecimal.setScale(2, RoundingMode.UP)
        val newScore = scoreRoundedValue.toFloat()
        // A null score means the lesson has no record yet, so the else branch adds one.
        val dbScoreStar = database.getStarAndScoreByLessonName(musicName[0])
        if (dbScoreStar[0] != null) {
            val bestScore = dbScoreStar[0]!!.toFloat()
            val bestStar: Float = (dbScoreStar[1])!!.toFloat()
            if (star > bestStar) {
                database.updateStarsLesson(musicName[0], star.toLong())
            }
            if (bestScore < newScore) {
                database.updateScoreLesson(musicName[0], newScore)
                tBestScore.text = format(newScore, 2)
            } else {
                tBestScore.text = format(bestScore, 2)
            }
        } else {
            database.addStarAndScoreLesson(musicName[0], newScore, star)
            tBestScore.text = format(newScore, 2)
        }
    }

    /**
     * Captures the whole window, including the score and stars, and stores it under the lesson
     * name.
     */
    fun shareScreenShot() {
        val view: View = this.getWindow().getDecorView().getRootView()
        val screenShot: Bitmap = getScreenShot(view)
        storeAndShare(screenShot, musicName[0])
    }

    /**
     * Shows the normal next icon when the next lesson is among the unlocked names or the app is
     * licensed, and the YouTube icon when the next lesson is the reward lesson that is still
     * locked.
     */
    private fun setNextLessonButtonImage(lessonsUnlockedName: ArrayList<String>) {
        for (s in lessonsUnlockedName) {
            if (s == nextLesson || AppSettings.getInstance(this).isLicensed) {
                imgNext.setImageResource(R.drawable.ic_next)
            }
            if (nextLesson == lessonUnlockeYotube &&
                !AppSettings.getInstance(this).isLicensed &&
                !AppSettings.getInstance(this).lessonsUnlocked.contains(lessonUnlockeYotube)) {
                imgNext.setImageResource(R.drawable.ic_next_youtube)
            }
            nextLessonAlreadyOpenedFlag = true
        }
    }

    /**
     * Returns the lesson string that follows the played lesson in lessons, or "lastLesson" when it
     * is the last one, is not found, or the list has fewer than two entries.
     */
    private fun defineNextLesson(): String {
        if (lessons!!.size - 1 > 0) {
            var i = 0
            // With lessons [a, b, c] and current b, index 0 fails, index 1 matches and lessons[2]
            // = c is returned; when c is current the loop ends without a match.
            while (i++ < lessons!!.size - 1) {
                if (lessons!![i - 1] == valuesExtra[2]) {
                    return lessons!![i]!!
                }
            }
        }
        return "lastLesson"
    }

    private fun setLayoutVariables() {
        bMenu = findViewById(R.id.btn_score_menu)
        bRetry = findViewById(R.id.btn_score_retry)
        bNext = findViewById(R.id.btn_score_nextlesson)
        imgNext = findViewById(R.id.img_btn_next)
        imgShare = findViewById(R.id.score_share)
        bExit = findViewById(R.id.score_exit)
        // Star views in order, matching the five entries of the star sound list.
        stars = arrayOf(
            findViewById(R.id.score_star1),
            findViewById(R.id.score_star2),
            findViewById(R.id.score_star3),
            findViewById(R.id.score_star4),
            findViewById(R.id.score_star5)
        )
        tScore = findViewById(R.id.score)
        tMusicName = findViewById(R.id.music_name)
        tBestScore = findViewById(R.id.best_score)
    }

    /**
     * Unlocked setting split on ";", three entries per lesson, filled in onCreate before
     * setNextLessonButton reads it.
     */
    private lateinit var unlockedLesson: ArrayList<String>
    private fun setListeners() {
        try {
            bMenu.setOnClickListener(View.OnClickListener {
                stopAnimation()
                finish()
                val myIntent =
                    Intent(
                        this, RecordActivity::class.java
                    )
                startActivity(myIntent)
            })
            bRetry.setOnClickListener(View.OnClickListener {
                stopAnimation()
                finish()
                try {
                    RealBassActivity.getInstance().playLesson(valuesExtra[2])
                } catch (e: java.lang.Exception) {
                }
            })

            // The reward lesson shows the YouTube dialog only while it is neither unlocked in
            // settings nor cleared on this screen; otherwise the screen closes and
            // RealBassActivity plays the next lesson.
            bNext.setOnClickListener(View.OnClickListener {
                if (nextLesson == lessonUnlockeYotube && !nextLessonYtLocked &&
                    !AppSettings.getInstance(this).lessonsUnlocked.contains(lessonUnlockeYotube)) {

                    showRewardYoutubeMessage(nextLesson)
                } else {
                    stopAnimation()
                    finish()
                    try {
                        RealBassActivity.getInstance().playLesson(nextLessonFullName)
                    } catch (e: java.lang.Exception) {
                    }
                }
            })


            // The share button is hidden for 600 ms so it is absent from the screenshot, then
            // shown again.
            imgShare.setOnClickListener(View.OnClickListener {
                imgShare.visibility = View.INVISIBLE
                imgShare.postDelayed({
                    shareScreenShot()
                    imgShare.visibility = View.VISIBLE
                }, 600)
            })

            bExit.setOnClickListener(View.OnClickListener {
                stopAnimation()
                finish()
            })
        } catch (e: Exception) {
            Log.d("OnClickError", "Error on Click Lesson: $e")
        }
    }

    /**
     * Keeps entries 0, 3, 6 and so on, which are the name fields of the triples; [a, 1, x, b, 1,
     * y] gives [a, b].
     */
    private fun setUnlockedLessonsName(uLArrayList: ArrayList<String>): ArrayList<String> {
        val ulName = ArrayList<String>()
        var i = 0
        while (i++ < uLArrayList.size) {
            @Suppress("NAME_SHADOWING") val i = i - 1
            if (i == 0 || i % 3 == 0) {
                ulName.add(uLArrayList[i])
            }
        }
        return ulName
    }

    /**
     * Builds the view's drawing cache and copies it into a new bitmap.
     */
    fun getScreenShot(view: View): Bitmap {
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache(true)
        return Bitmap.createBitmap(view.drawingCache)
    }


    /**
     * Writes the bitmap as a PNG named after the lesson into the app's external files directory,
     * then hands the file to RealBassActivity to share; a write failure returns before sharing.
     */
    fun storeAndShare(bitmap: Bitmap, fileName: String?) {
        val file = File(getExternalFilesDir(null), "$fileName.png")
        try {
            val fileOutputStream = FileOutputStream(file)
            // PNG compression is lossless, so the quality value 85 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()
            FirebaseHelper.sendFirebaseEvent(this, "play_export_mp3", true)
        } catch (e: Exception) {
            Log.e("xxx", "store: ", e)
            return
        }
        try {
            RealBassActivity.getInstance().share(file)
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Each time the window gains focus it hides the status and navigation bars again, lets them
     * come back briefly on a swipe, and lets the layout extend into cutouts.
     */
    @Synchronized
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false)
            val controller: WindowInsetsControllerCompat =
                WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView())
            controller.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val attributes = getWindow().getAttributes()
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                )
            }
        }
    }

    /**
     * Uses the default locale, so format(87.35f, 2) gives "87.35" or "87,35" depending on the
     * device.
     */
    fun format(value: Float, digits: Int): String {
        return java.lang.String.format("%." + digits + "f", value)
    }

    /**
     * Offers to unlock the reward lesson in return for opening the YouTube channel; accepting
     * unlocks it in settings and clears the YouTube icon before the channel opens.
     */
    private fun showRewardYoutubeMessage(nextLessonName: String) {
        try {
            val dialog = AlertDialog.Builder(this, R.style.CustomDialog).create()
            dialog.setTitle(R.string.app_name)
            dialog.setMessage(getString(R.string.unlock_youtube))
            dialog.setIcon(R.drawable.reward_youtube)
            dialog.setButton(
                DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_yes)
            ) { _: DialogInterface, _: Int ->
                try {
                    // Stored as a three-field entry in the same shape as the other unlocked
                    // lessons.
                    AppSettings.getInstance(this).unlockLesson("$nextLessonName;1;lesson_ozzy")
                    clearNextButtonYoutube()
                    RealBassActivity.getInstance().fromYoutubeActivity = true
                } catch (ignored: java.lang.Exception) {
                    ignored.printStackTrace()
                }
                runOnUiThread {
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("youtube://channel/EXAMPLE_CHANNEL_ID")
                            )
                        )
                    } catch (ex: ActivityNotFoundException) {
                        // When no app handles the first link, the channel opens in a browser via
                        // the https address.
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")
                            )
                        )
                    }
                    dialog.dismiss()
                }
            }
            dialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_cancel)
            ) { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
            dialog.show()
        } catch (ignored: java.lang.Exception) {
            ignored.printStackTrace()
        }

    }

    /**
     * Restores the normal next icon and marks the reward lesson as cleared for this screen.
     */
    private fun clearNextButtonYoutube() {
        imgNext.setImageResource(R.drawable.ic_next)
        nextLessonYtLocked = true
    }

    /**
     * safeMargin is static, so its value is shared by every instance of this screen.
     */
    companion object {
        @JvmStatic
        var safeMargin: Int = 0
    }
}
