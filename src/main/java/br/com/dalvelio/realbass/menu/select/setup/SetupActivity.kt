/*
 * Shows the bass tone types as a horizontal carousel and saves the chosen one through Preferences.
 * onCreate builds a ZoomCenterCardLayoutManager and fills the adapter via confData, whose shared
 * click lambda stores the tapped id and opens ModeActivity. The close, arrow and next controls all
 * act on the item nearest the visible middle, which getMiddle finds. The scroll listener keeps
 * ignoreClickBounds current, so arrow taps during a scroll are dropped. After a delay the list is
 * scrolled to the stored type and only then made visible.
 */
package br.com.dalvelio.realbass.menu.select.setup

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import br.com.dalvelio.realbass.Preferences
import br.com.dalvelio.realbass.R
import br.com.dalvelio.realbass.menu.AbstractMenuActivity
import br.com.dalvelio.realbass.menu.select.menuStrings.ModeActivity

import com.ralvaria.kolb_general.FirebaseHelper

class SetupActivity: AbstractMenuActivity() {

    private var adapter = KolbCarouselAdapter()
    private lateinit var layoutManager: ZoomCenterCardLayoutManager

    companion object {
        /**
         * Shared by every instance. When it is positive, onCreate adds it to the close button's
         * left margin and the next button's right margin; zero leaves both margins as laid out.
         */
        @JvmStatic
        var safeMargin = 0
    }

    /**
     * Averages the first and last visible adapter positions with integer division. For example,
     * first 1 and last 4 give 2, which is the Finger item with id 1.
     */
    private fun getMiddle(): Int {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        return (first + last) / 2
    }

    private var ignoreClickBounds: Boolean = false

    /**
     * Reads and writes straight through Preferences, so the activity keeps no copy of the value.
     */
    private var preferenceItemIndex: Int
        get() = Preferences.getGuitar()
        set(value) {
            Preferences.setGuitar(value)
        }

    private fun confData() {
        val onClick: (Int) -> Unit = { id ->
            preferenceItemIndex = id
            FirebaseHelper.sendFirebaseEvent(this@SetupActivity, "guitar_change", true)
            val intent = Intent(this@SetupActivity, ModeActivity::class.java)

            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Builds a shared-element transition from three views' transition names; the !!
                // makes any of those views without a transition name throw here.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this@SetupActivity, Pair.create<View, String>(findViewById(R.id.background),
                    ViewCompat.getTransitionName(findViewById(R.id.background))!!),
                    Pair.create<View, String>(findViewById(R.id.bt_4_strings), ViewCompat.getTransitionName(findViewById(R.id.bt_4_strings))!!),
                    Pair.create<View, String>(findViewById(R.id.bt_5_strings), ViewCompat.getTransitionName(findViewById(R.id.bt_5_strings))!!))

                startActivity(intent, options.toBundle())
            } else {
                startActivity(intent)
            }
        }

        // The two no-argument models sit at positions 0 and 7, so each real item's id equals its
        // adapter position minus one. For example, Slap at position 4 has id 3.
        adapter.setItems(arrayListOf(
            KolbCarouselModel(),
            KolbCarouselModel("Acoustic", R.drawable.bass_acoustic, 0, onClick),
            KolbCarouselModel("Finger", R.drawable.bass_finger, 1, onClick),
            KolbCarouselModel("Pick", R.drawable.bass_pick, 2, onClick),
            KolbCarouselModel("Slap", R.drawable.bass_slap, 3, onClick),
            KolbCarouselModel("Distortion", R.drawable.bass_distortion, 4, onClick),
            KolbCarouselModel("Synth", R.drawable.bass_synth, 5, onClick),
            KolbCarouselModel()
        ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)

        layoutManager = ZoomCenterCardLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        val recyclerView = findViewById<RecyclerView>(R.id.rv_menu).also {
            it.layoutManager = layoutManager
        }

        // Init data & adapter
        confData()
        recyclerView.adapter = adapter
        // The snap helper is attached in a posted task, which runs on a later pass of the main
        // thread's message queue rather than inside onCreate.
        recyclerView.post {
            LinearSnapHelper().attachToRecyclerView(recyclerView)
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any state other than idle, whether dragging or settling, sets the flag, so arrow
                // clicks are ignored until the list stops.
                ignoreClickBounds = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })

        findViewById<FrameLayout>(R.id.bt_close).setOnClickListener {
            // A centred blank pad has no id and leaves the stored type as it is.
            adapter.items.getOrNull(getMiddle())?.id?.let { preferenceItemIndex = it }
            finish()
        }

        val displayMetrics = DisplayMetrics()
        // Each arrow tap scrolls by half this width, for example 540 px on a screen 1080 px wide.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels

        findViewById<FrameLayout>(R.id.bt_left).setOnClickListener {
            if(ignoreClickBounds)
                return@setOnClickListener

            recyclerView.post {
                recyclerView.smoothScrollBy(-(screenWidth / 2), 0)
            }
        }
        // Forwards each touch on the arrow to the list, so a swipe that starts there still scrolls
        // it. Returning false leaves the event for the click listener.
        findViewById<FrameLayout>(R.id.bt_left).setOnTouchListener { _, motionEvent ->
            recyclerView.onTouchEvent(motionEvent)
            false
        }

        findViewById<FrameLayout>(R.id.bt_right).setOnClickListener {
            if(ignoreClickBounds)
                return@setOnClickListener

            recyclerView.post {
                recyclerView.smoothScrollBy(screenWidth / 2, 0)
            }
        }
        findViewById<FrameLayout>(R.id.bt_right).setOnTouchListener { _, motionEvent ->
            recyclerView.onTouchEvent(motionEvent)
            false
        }

        findViewById<FrameLayout>(R.id.fl_next).setOnClickListener {
            // Does nothing when the middle position is out of range or holds an item without an
            // id. Otherwise it runs that item's click, the same path as tapping the card.
            with(adapter.items.getOrNull(getMiddle()) ?: return@setOnClickListener) {
                onClick?.invoke(this.id ?: return@setOnClickListener)
            }
        }

        if (safeMargin > 0) {
            try {
                // Add safe margin on both sides
                findViewById<View>(R.id.bt_close).apply {
                    // A layout params type other than MarginLayoutParams makes this cast throw.
                    // The catch only prints the trace, so any margin not yet changed stays as laid
                    // out.
                    val params = this.layoutParams as ViewGroup.MarginLayoutParams
                    params.leftMargin += safeMargin
                    layoutParams = params
                }
                findViewById<View>(R.id.fl_next).apply {
                    val params = this.layoutParams as ViewGroup.MarginLayoutParams
                    params.rightMargin += safeMargin
                    layoutParams = params
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Scroll to last selected guitar
        recyclerView.alpha = 0f
        // The list stays hidden for 500 ms and is then offset so the stored type sits centred; any
        // exception still restores full alpha.
        recyclerView.postDelayed({
            try {
                // Centres the card using the width of child 1. With a 1080 px list and 400 px
                // cards this gives 540 - 200 = 340 px from the left edge.
                val padding = recyclerView.width/2 - recyclerView.getChildAt(1).width/2
                // Adds one because position 0 is the blank pad, so stored id 2 scrolls to Pick at
                // position 3.
                layoutManager.scrollToPositionWithOffset(preferenceItemIndex + 1, padding)
                recyclerView.alpha = 1f
            } catch (_: Exception) {
                recyclerView.alpha = 1f
            }
        }, 500)
    }
}
