/*
 * Keeps its own copy of the models, replaced whole by setItems, and binds each model to a card
 * view of fixed width. Binding sets the visibility, image, title and click every time, because a
 * recycled card may still carry a blank model's state.
 */
package br.com.dalvelio.realbass.menu.select.setup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dalvelio.realbass.R

/**
 * Shows [KolbCarouselModel]s as cards; tapping a card with an id chooses it. A blank model is an
 * empty card of the same size.
 */
class KolbCarouselAdapter : RecyclerView.Adapter<KolbCarouselAdapter.CardHolder>() {

    val items = ArrayList<KolbCarouselModel>()

    fun setItems(models: ArrayList<KolbCarouselModel>) {
        items.clear()
        items.addAll(models)
        // Every card is redrawn, because the new list may differ anywhere.
        notifyDataSetChanged()
    }

    class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.card_image)!!
        val title: TextView = view.findViewById(R.id.card_title)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.menu_carousel_card, parent, false).apply {
            // A little over a third of the list: an arrow's half-screen scroll is then one card and
            // a third, which the snap helper brings back to the next card.
            layoutParams.width = parent.width * 3 / 8
        })

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val model = items[position]
        // INVISIBLE keeps the blank card's room, so padding cards hold their space.
        holder.itemView.visibility = if (model.id == null) View.INVISIBLE else View.VISIBLE
        holder.image.setImageResource(model.image)
        holder.title.text = model.name
        // A card without an id, or a model without onClick, does nothing when tapped.
        holder.itemView.setOnClickListener { model.onClick?.invoke(model.id ?: return@setOnClickListener) }
    }

    override fun getItemCount() = items.size
}
