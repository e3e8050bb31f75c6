/*
 * Shows every kit in a three-column grid and builds the category list the views use, then handles
 * kit actions. onCreateView fills the installed and bundled kit lists. unlockKit later reads those
 * lists to choose between two ad flows, so a call made before the view exists sees empty lists and
 * always takes the reward path. applyKitAndClose stores the chosen kit in preferences and finishes
 * the host activity.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvaria.kolb_general.kit.AbstractKitsManager
import java.io.File
import java.util.Locale

class KitListFragment : Fragment() {
    private var recyclerView: RecyclerView? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var kitAdapter: KitListAdapter? = null
    /**
     * Filled in onCreateView and read by unlockKit to decide whether a kit id is already known
     * locally.
     */
    private var installedKits: ArrayList<InstalledKit> = arrayListOf()
    private var pendingKits: ArrayList<KitInfo> = arrayListOf()

    /**
     * Does nothing when the fragment is not attached, or when the kit's downloaded file path is
     * already recorded in AbstractKitsManager.downloadedKitPaths. The position is used as the kit
     * id, both in the file name and in the matching.
     */
    fun unlockKit(position: Int) {
        val context = context ?: return

        val downloadedKitImageFile = File(
            StorageDirs(context).baseDir(),
            "downloaded_kit/$position"
        )

        if (!AbstractKitsManager.downloadedKitPaths.contains(downloadedKitImageFile.absolutePath)) {
            // True when the id matches an installed kit or a bundled kit. That case starts the
            // interstitial flow with KitAction mode 0. Any other id starts the reward flow with
            // KitAction mode 1.
            val isFullKit = installedKits.any { kit ->
                kit.kitId() == position
            } || pendingKits.any { kit ->
                kit.id == position
            }

            if (isFullKit) {
                qa5.l(
                    v8.a, null, null, InterstitialFlow(
                        requireActivity(),
                        "INTERSTITIAL_ON_MUSIC_START",
                        InterstitialCallback(KitAction(this, position, 0), 1),
                        null, 0
                    ), 3
                )
            } else {
                qa5.l(
                    v8.a, null, null, RewardFlow(
                        requireActivity(),
                        "REWARD_ON_UNLOCK_KIT",
                        KitAction(this, position, 1),
                        RewardCallback(6),
                        null
                    ), 3
                )
            }
        }
    }

    /**
     * Preferences are written only when the kit differs from the current one, which avoids
     * redundant writes. The host is finished in both cases, but only when the context is an
     * Activity.
     */
    fun applyKitAndClose(position: Int) {
        val context = context ?: return

        val isAlreadyApplied = AppPreferences.getInstance(context).getCurrentKit() == position
        if (!isAlreadyApplied) {
            AppPreferences.getInstance(context).putValue(".kitalreadydownloaded", true)
            AppPreferences.getInstance(context).setCurrentKit(position)
        }

        // Close activity
        (context as? Activity)?.finish()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_kit_list, container, false)
        recyclerView = rootView.findViewById(R.id.kit_fragment_recycler_view)
        // Three spans per row. KitSpanSizeLookup, set at the end, can let items take more than one
        // span.
        gridLayoutManager = GridLayoutManager(activity, 3)
        recyclerView?.layoutManager = gridLayoutManager
        recyclerView?.setHasFixedSize(true)
        val kitsManager = KitsManager.getInstance(context)
        installedKits = kitsManager.loadDownloadedKits(context)
        pendingKits = kitsManager.loadBundledKits(context)
        val kits = kitsManager.getAllKits(activity)

        // Sum the download counts per category string, most downloaded first
        val downloadsByCategory = LinkedHashMap<String, Int>()
        for (kit in kits) {
            // Null categories become the empty string and are summed under that key. For example,
            // "rock#pop" with 5 and "rock#pop" with 3 give 8.
            downloadsByCategory.merge(kit.categories.orEmpty(), kit.downloads) { total, value -> total + value }
        }

        // Sorts by total downloads, splits each '#'-joined string and drops "null" or "undefined"
        // in any case. toSet then keeps the first copy of each name. For example, {jazz=10,
        // rock#pop=8} yields jazz, rock, pop.
        val categories = downloadsByCategory.entries
            .sortedByDescending { it.value }
            .mapTo(LinkedHashSet()) { it.key }
            .flatMap { it.split("#") }
            .filter { it.uppercase(Locale.ROOT) != "NULL" && it.uppercase(Locale.ROOT) != "UNDEFINED" }
            .toSet()

        // The two fixed entries go first and "downloaded" goes last. Blank names, which come from
        // null categories or from empty pieces of a split, are removed. The final toSet drops a
        // repeat of a fixed name while keeping its first position.
        ViewHelper.categories = ArrayList(categories).apply {
            addAll(0, listOf("most_downloaded", "new"))
            removeIf { it.isBlank() }
            add("downloaded")
        }.toSet()

        // The adapter is created only when a context is available. Otherwise the RecyclerView
        // keeps no adapter.
        kitAdapter = context?.let { KitListAdapter(it, kits, this) }
        recyclerView?.adapter = kitAdapter
        val context = requireContext()
        val width = ScreenMetrics.getInstance(context).sidePadding()
        // The same side padding goes on the left and the right, with none at the top or bottom.
        rootView.setPadding(width, 0, width, 0)
        gridLayoutManager?.spanSizeLookup = KitSpanSizeLookup(this)

        return rootView
    }
}
