/*
 * Binds KitCard items to carousel cards in a RecyclerView, each card 3/8 of the list's width.
 * Blank cards with no id stay invisible but keep their slot. Thumbnails are decoded one at a time
 * on a daemon thread and cached by path in memory. Results are posted to the main thread, which
 * alone touches the cache and the views. An image view's tag holds the path it currently wants, so
 * a recycled view ignores a late result meant for its earlier card.
 */
package kitmenu

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dalvelio.realbass.R
import com.ralvaria.kolb_general.kit.AbstractKitsManager
import java.util.concurrent.Executors
import kitdata.KitRepository
import listeners.KitDownloadListener

/**
 * Shows [KitCard]s: thumbnail, name, and for kits still on the server a download mark with their
 * download count. Tapping a card with an id hands it to the card's onClick. Thumbnails are read in
 * the background from the app's assets, a file, or the kit server.
 */
class KitAdapter(private val context: Context, listener: KitDownloadListener) :
    RecyclerView.Adapter<KitAdapter.KitHolder>() {

    /**
     * Setting the list redraws every card; null shows none.
     */
    var items: ArrayList<KitCard>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Grows with every distinct path and is never cleared.
     */
    private val thumbnails = HashMap<String, Bitmap>()
    /**
     * A single worker thread, so thumbnails decode in the order they were requested.
     */
    private val loader = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())

    class KitHolder(view: View) : RecyclerView.ViewHolder(view) {
        // The !! makes a card layout without these ids fail as soon as the holder is created.
        val image: ImageView = view.findViewById(R.id.card_image)!!
        val title: TextView = view.findViewById(R.id.card_title)!!
        val info: TextView = view.findViewById(R.id.card_info)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        KitHolder(LayoutInflater.from(parent.context).inflate(R.layout.menu_carousel_card, parent, false).apply {
            // A little over a third of the list: an arrow's half-screen scroll is then one card and
            // a third, which the snap helper brings back to the next card.
            layoutParams.width = parent.width * 3 / 8
        })

    override fun onBindViewHolder(holder: KitHolder, position: Int) {
        val card = items?.get(position) ?: return
        // INVISIBLE rather than GONE keeps the blank card's width, so the padding slot still takes
        // space.
        holder.itemView.visibility = if (card.id == null) View.INVISIBLE else View.VISIBLE
        holder.title.text = card.name
        holder.info.visibility = if (card.id == null || card.isLocal) View.GONE else View.VISIBLE
        holder.info.text = context.getString(R.string.kit_download_count, card.countClick)
        // The listener is reset on every bind, so a recycled view never fires for its previous
        // card. A blank card's tap is dropped by the early return.
        holder.itemView.setOnClickListener { card.onClick?.invoke(card.id ?: return@setOnClickListener) }
        showThumbnail(holder.image, card.thumbnail)
    }

    private fun showThumbnail(image: ImageView, path: String?) {
        // Set before loading so the posted result can check that this view still wants this path.
        image.tag = path
        // Clears the recycled view's old image at once when this path is not cached yet.
        image.setImageBitmap(path?.let { thumbnails[it] })
        if (path == null || thumbnails.containsKey(path)) return
        loader.execute {
            // An I/O or decode failure, or a null from BitmapFactory, leaves the image empty, with
            // no retry on this bind.
            val bitmap = try {
                readThumbnail(path)
            } catch (e: Exception) {
                null
            } ?: return@execute
            main.post {
                // The cache is written only on the main thread, so the HashMap needs no locking.
                thumbnails[path] = bitmap
                if (image.tag == path) image.setImageBitmap(bitmap)
            }
        }
    }

    private fun readThumbnail(path: String): Bitmap? = when {
        path.startsWith(AbstractKitsManager.ASSET_PREFIX) ->
            context.assets.open(path.removePrefix(AbstractKitsManager.ASSET_PREFIX)).use { BitmapFactory.decodeStream(it) }
        path.startsWith("http") ->
            KitRepository.getInstance(context).fetch(path).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        else -> BitmapFactory.decodeFile(path)
    }

    override fun getItemCount() = items?.size ?: 0
}
