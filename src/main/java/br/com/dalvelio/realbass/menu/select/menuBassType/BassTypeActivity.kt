/*
 * Shows a horizontal, snapping carousel of bass kits and opens the chosen kit in ModeActivity.
 * onCreate sets selectedKitId first, then calls loadKits, which reads kits saved on disk and
 * merges them with the cached remote list and the default kits, or falls back to the repository
 * when there is no cache. filterKits reorders that list and populateAdapter turns it into cards,
 * with a blank card at each end. Each card carries either the local click (store the kit id and
 * open ModeActivity) or the remote click (show the unlock dialog). onKitDownloadRequested unzips a
 * downloaded kit on a worker thread, and onKitDownloaded can then be called from any thread.
 */
package br.com.dalvelio.realbass.menu.select.menuBassType

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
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
import br.com.dalvelio.realbass.menu.select.menuStrings.ModeActivity
import br.com.dalvelio.realbass.menu.select.setup.ZoomCenterCardLayoutManager
import com.ralvaria.kolb_general.kit.AbstractKitsManager
import java.io.File
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import kitdata.KitCache
import kitdata.KitInfo
import kitdata.KitRepository
import kitmenu.BaseMenuActivity
import kitmenu.KitAdapter
import kitmenu.KitCard
import kits.KitEntry
import kits.KitStorage
import listeners.KitDownloadListener
import tasks.KitUnzipTask
import unnamed.AppSettings
import util.KitUnlockDialog

class BassTypeActivity : BaseMenuActivity(), KitDownloadListener {

    private val kitFolderName = "downloaded_kit"
    private lateinit var layoutManager : ZoomCenterCardLayoutManager
    /**
     * Set true in every scroll state except idle, so the next button ignores taps while a card is
     * still moving past the centre.
     */
    private var isScrolling = false
    /**
     * Read by filterKits, so onCreate must assign it before calling loadKits; only values above 0
     * change which kit is treated as selected.
     */
    private var selectedKitId : Int? = null
    private val adapter = KitAdapter(this,this)
    /**
     * Filled from the kit folder on disk, or also from KitRepository when there is no cache;
     * populateAdapter reads it again to choose local cards.
     */
    private val localKits = ArrayList<KitEntry>()
    private val remoteKits = ArrayList<KitEntry>()
    private val bufferSize = 4096

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)

        if (!AppSettings.getInstance(this).isDeviceRotateEnabled()) {
            //set the new orientation
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        // When the extra is missing this gives DEFAULT_KIT_ID (0), which filterKits ignores, so
        // the kit id stored in Preferences stays selected.
        selectedKitId = intent.getIntExtra("kit_id", DEFAULT_KIT_ID)

        layoutManager = ZoomCenterCardLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // If any step in this block throws, the steps after it are skipped and the exception is
        // swallowed by the empty catch at the end.
        try {
            loadKits()

            val rvMenu = findViewById<RecyclerView>(R.id.rv_menu)
            rvMenu.layoutManager = layoutManager
            rvMenu.adapter = adapter

            // Force the list to scroll directly to the second item at the start of the app
            rvMenu.post {
                // Index 0 is the blank padding card that populateAdapter always inserts, so 1 is
                // the first real kit.
                rvMenu.scrollToPosition(1)
                // The snap helper centres the nearest card now and after each scroll, so an arrow
                // tap moves one card.
                LinearSnapHelper().attachToRecyclerView(rvMenu)
            }

            rvMenu.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // RecyclerView.SCROLL_STATE_DRAGGING and SCROLL_STATE_SETTLING both count as
                    // scrolling.
                    isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                }
            })

            findViewById<FrameLayout>(R.id.bt_close).setOnClickListener {
                finish()
            }

            findViewById<FrameLayout>(R.id.bt_remove_ads).setOnClickListener {
                val intent = Intent(this, InAppActivity::class.java)
                startActivity(intent)
            }

            if (AppSettings.getInstance(this).isLicensed()){
                findViewById<FrameLayout>(R.id.bt_remove_ads).visibility = View.GONE
            }
            //region button left/right
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val screenWidth = displayMetrics.widthPixels

            findViewById<FrameLayout>(R.id.bt_left).setOnClickListener {
                // Scrolls half a screen, for example 960 px on a 1920 px wide display; the snap
                // helper then settles on the nearest card.
                rvMenu.smoothScrollBy(-screenWidth/2, 0)
            }
            // stop a running fling as soon as the button is pressed
            findViewById<FrameLayout>(R.id.bt_left).setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) rvMenu.stopScroll()
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the fling has been stopped.
                false
            }

            findViewById<FrameLayout>(R.id.bt_right).setOnClickListener {
                rvMenu.smoothScrollBy(screenWidth/2, 0)
            }
            findViewById<FrameLayout>(R.id.bt_right).setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) rvMenu.stopScroll()
                false
            }
            //endregion

            findViewById<FrameLayout>(R.id.fl_next).setOnClickListener {
                if (isScrolling) return@setOnClickListener

                val list = findViewById<RecyclerView>(R.id.rv_menu)
                // Takes the card at the list's centre; if the centre falls between cards, the tap
                // does nothing.
                val center = list.findChildViewUnder(list.width / 2f, list.height / 2f) ?: return@setOnClickListener
                // getOrNull also covers RecyclerView.NO_POSITION (-1), which the list returns for
                // a view that is not bound to an adapter position.
                val localTheme = adapter.items?.getOrNull(list.getChildAdapterPosition(center)) ?: return@setOnClickListener
                val kitId = localTheme.id ?: return@setOnClickListener

                // only kits already on the device are opened directly
                if (localTheme.isLocal) localTheme.onClick?.invoke(kitId)
            }

            //region set margin by screen insets
            val safeMargin = AppSettings.getInstance(this).getSafeMargin()
            // Each margin is added on top of the layout's own value; if a view's params are not
            // MarginLayoutParams, the cast throws and the buttons after it keep their margins.
            if (safeMargin > 0) {
                try {
                    val btClose = findViewById<View>(R.id.bt_close)
                    val mpClose = btClose.layoutParams as ViewGroup.MarginLayoutParams
                    mpClose.leftMargin += safeMargin
                    btClose.layoutParams = mpClose

                    val btRemoveAds = findViewById<View>(R.id.bt_remove_ads)
                    val mpRemoveAds = btRemoveAds.layoutParams as ViewGroup.MarginLayoutParams
                    mpRemoveAds.leftMargin += safeMargin
                    btRemoveAds.layoutParams = mpRemoveAds

                    val btNext = findViewById<View>(R.id.fl_next)
                    val mpNext = btNext.layoutParams as ViewGroup.MarginLayoutParams
                    mpNext.rightMargin += safeMargin
                    btNext.layoutParams = mpNext
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
            //endregion

            rvMenu.alpha = 0f
            // The list stays invisible for 500 ms, then slides to the first real kit and is shown.
            rvMenu.postDelayed({
                rvMenu.smoothScrollToPosition(1)
                rvMenu.alpha = 1f
            }, 500)

        }catch (e: Exception){

        }
    }

    fun loadKits() {
        // Each of the three shared views must have a transition name, because the !! throws
        // otherwise.
        val onClickItemLocal: (Int) -> Unit = { id: Int ->
            Preferences.setKitId(id)

            Intent(this, ModeActivity::class.java).apply {
                // FLAG_ACTIVITY_TASK_ON_HOME only works together with FLAG_ACTIVITY_NEW_TASK, and
                // makes Back from the new task return to the home screen.
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                // Inside apply, this is the Intent, so this call is the Activity's
                // startActivity(intent, options).
                startActivity(
                    this,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        this@BassTypeActivity,
                        Pair(findViewById<View>(R.id.background), ViewCompat.getTransitionName(findViewById(R.id.background))!!),
                        Pair(findViewById<View>(R.id.bt_4_strings), ViewCompat.getTransitionName(findViewById(R.id.bt_4_strings))!!),
                        Pair(findViewById<View>(R.id.bt_5_strings), ViewCompat.getTransitionName(findViewById(R.id.bt_5_strings))!!)
                    ).toBundle()
                )
            }
        }

        val onClickItemRemote: (Int) -> Unit = { id: Int ->
            KitUnlockDialog.show(this, KitUnlockedCallback(this, id), KitUnlockCanceledCallback(this))
        }

        // java.io.File drops the trailing separator, so the root's own path matches the string
        // compared below.
        val folder = File(KitStorage(baseContext).getRootPath() + "/" + kitFolderName + "/")

        if (folder.isDirectory) {
            // The walk visits the root folder first, then every nested file and folder; the root
            // is skipped and each kit subfolder is searched again for JSON files.
            val walk = folder.walk()
            for (file in walk) {
                if (file.isDirectory && !file.path.equals(KitStorage(baseContext).getRootPath() + "/" + kitFolderName)) {
                    val innerWalk = file.walk()
                    for (file2 in innerWalk) {
                        // Any .json file is parsed, not only kit.json.
                        if (file2.path.endsWith(".json")) {
                            // A kit file that can't be read or parsed is skipped, so the other kits
                            // are still listed.
                            try {
                                // If reading fails, node is null and the cast to JSONObject
                                // throws, which sends the file to the catch below.
                                val node = readJsonFile(File(file2.path))
                                val kit = node?.get("kit") as JSONObject
                                // The id must be stored as a JSON integer; a string such as "7"
                                // fails this cast and the kit is skipped.
                                val kitID = kit.get("id") as Int
                                val kitName = kit.get("name").toString()
                                // The file path is split on "kit.json", so
                                // …/downloaded_kit/kit7/kit.json gives
                                // …/downloaded_kit/kit7/thumb.png.
                                val kitUrlThumbnail =
                                    "${file2.path.split("kit.json")[0]}thumb.png"

                                // The fourth argument is true, where cached entries at 224 pass
                                // false; these entries also get an empty zip url and a count of 0.
                                localKits.add(KitInfo(kitID, kitName , kitUrlThumbnail, true, "", 0))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }

        val validCache = KitCache.cachedKits
        if (validCache?.kits != null) {
            val kits = validCache.kits!!
            kits.forEach { info ->
                val kitDTO = KitInfo(info.id , info.name!! , info.urlThumbnail!! , false ,info.urlKitZip!!, info.countClick!!)
                remoteKits.add(kitDTO)
            }

            // Kits on disk that are also in the cache come first and take the cache's click count;
            // cached kits not on disk follow. Disk kits missing from the cache are not listed in
            // this branch.
            val faceKitDowloaded = ArrayList<KitEntry>()
            val faceKitDowloadedIds = ArrayList<Int>()
            localKits.forEach { faceKit ->
                remoteKits.forEach { downloadedFaceKit ->
                    if (faceKit.id == downloadedFaceKit.id) {
                        (faceKit as KitInfo).countClick = (downloadedFaceKit as KitInfo).countClick
                        faceKitDowloaded.add(faceKit)
                        faceKitDowloadedIds.add(faceKit.id)
                    }
                }
            }
            remoteKits.forEach {
                if (!faceKitDowloadedIds.contains(it.id)) {
                    faceKitDowloaded.add(it)
                }
            }

            faceKitDowloaded.addAll(AbstractKitsManager().getDefaultKits(this))

            // toSet keeps the order filterKits produced, and drops the second copy when the
            // selected kit is also the one with the highest id.
            populateAdapter(filterKits(faceKitDowloaded).toSet(), onClickItemLocal, onClickItemRemote, false)

        }else{
            // With no cache, every kit is treated as local; if none is found, the adapter is not
            // given any items.
            localKits.addAll(KitRepository.getInstance(this).kits)
            if (localKits.isNotEmpty()) {
                populateAdapter(filterKits(localKits).toSet(), onClickItemLocal, onClickItemRemote, true)
            }
        }

    }

    /**
     * Replaces adapter.items with the given kits wrapped in a blank card at each end, for example
     * [blank, A, B, C, blank].
     */
    fun populateAdapter(
        newKits: Set<KitEntry>,
        onClickItemLocal: (kitID: Int) -> Unit,
        onClickItemRemote : (kitID: Int) -> Unit,
        onlyLocalKits : Boolean
    ){
        adapter.items = arrayListOf(KitCard())
        newKits.forEach { info ->
            when (info.id) {
                // A kit with id 0 always opens directly, with a count of 0, and its thumbnail must
                // not be null.
                0 -> {
                    adapter.items?.add(
                        KitCard(info.name!!, info.id, info.thumbnail!!, onClickItemLocal, true, 0, info.isNew!!)
                    )
                }
                else -> {
                    // When called from the no-cache branch, this always holds, so every kit there
                    // gets the local click.
                    if (onlyLocalKits && localKits.isNotEmpty()) {
                        adapter.items?.add(KitCard(info.name!!, info.id, info.thumbnail, onClickItemLocal, true, 0, info.isNew!!))
                    }else if (info.downloaded == true) {
                        // Downloaded entries with a non-zero id must be KitInfo, or this cast
                        // throws.
                        val kitInfo = info as KitInfo
                        adapter.items?.add(KitCard(info.name!!, info.id, info.thumbnail, onClickItemLocal, true, kitInfo.countClick, info.isNew!!))
                    }else {
                        val kitInfo = info as KitInfo
                        // Kits that are not downloaded get the unlock click, and no isNew value is
                        // passed for them.
                        adapter.items?.add(KitCard(info.name!!, info.id, info.thumbnail, onClickItemRemote, false, kitInfo.countClick))
                    }
                }
            }
        }
        adapter.items?.add(KitCard())
    }

    override fun onKitDownloadRequested(position: Int, data: File) {
        // A position of -1 means there is nothing to install.
        if (position == -1) return
        val thread = Thread(KitUnzipTask(this, data, position))
        thread.start()
    }

    fun onKitDownloaded(position: Int) {
        AppSettings.getInstance(this).putPreference(".kitalreadydownloaded", true)

        // KitUnzipTask hands the id of the kit it installed: that kit is selected.
        Preferences.setKitId(position)

        Log.d("doisanuncios" , "loadkit: kitalreadydownloaded ${AppSettings.getInstance(this).prefs.getBoolean(packageName + ".kitalreadydownloaded", false)}")

        Intent(this, ModeActivity::class.java).apply {
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
            // runOnUiThread lets this method be called from a worker thread; on the UI thread it
            // runs at once.
            runOnUiThread { startActivity(this) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun filterKits(kitsList: ArrayList<KitEntry>): List<KitEntry> {
        // If anything below throws, the list is returned unchanged.
        var result: List<KitEntry> = kitsList
        try {
            var idsFavorite = Preferences.getKitId()
            val selectedKitId = selectedKitId
            // The kit id from the intent overrides the stored one only if it is above 0 and
            // present in the list.
            if (selectedKitId != null && selectedKitId > 0) {
                if (kitsList.any { it.id == selectedKitId }) {
                    idsFavorite = selectedKitId
                }
            }

            val allSelectedKits = kitsList.filter { info ->
                info.id == idsFavorite
            }
            val selectedKit = allSelectedKits.firstOrNull()

            // The kit with the highest id; for example, with ids 1 "Zeta", 2 "Alpha" and 3 "Mid"
            // and selected id 1, the result is [Alpha, Zeta, Mid].
            val lastKit = kitsList.sortedBy { it.id }.lastOrNull()
            // sortedBy puts kits with a null name first.
            val filterListSelected = kitsList.sortedBy { it.name }.filter {
                (it != selectedKit) && (it != lastKit)
            }

            // the selected kit and the last kit are moved to the end
            result = filterListSelected + (listOfNotNull(selectedKit) + lastKit) as List<KitEntry>
        }catch (e : Exception){

        }
        return result
    }

    companion object {
        /**
         * Used when the intent carries no kit id.
         */
        const val DEFAULT_KIT_ID = 0

        /**
         * readJsonFile - ler um arquivo json e converter para um JSONObject
         * @param file [File] - caminho do arquivo json
         * @return [JSONObject] - objeto json, ou null se o arquivo não puder ser lido
         * @throws [JSONException] - se o conteúdo não for um json válido
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun readJsonFile(file: File): JSONObject? {
            val jsonStringBuilder =
                try {
                    // use closes the reader even if reading fails, and the text is read as UTF-8;
                    // a JSONException from parsing is passed to the caller, while an IOException
                    // returns null.
                    file.bufferedReader().use { it.readText() }
                } catch (e: IOException) {
                    e.printStackTrace()
                    return null
                }
            return JSONObject(jsonStringBuilder)
        }
    }
}
