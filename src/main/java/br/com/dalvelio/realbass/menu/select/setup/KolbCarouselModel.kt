package br.com.dalvelio.realbass.menu.select.setup

import androidx.annotation.DrawableRes

/**
 * A card of the carousel: a name, a picture and the id handed to [onClick] when the card is chosen.
 * The blank model, with no id, pads an end of the list.
 */
class KolbCarouselModel(
    val name: String? = null,
    @DrawableRes val image: Int = 0,
    val id: Int? = null,
    val onClick: ((Int) -> Unit)? = null
)
