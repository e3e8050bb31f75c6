package kitmenu

/**
 * A card of the kit carousel. Tapping it hands [id] to [onClick]; [isLocal] cards are kits on the
 * device. The blank card, with no id, pads an end of the list.
 */
class KitCard(
    val name: String? = null,
    val id: Int? = null,
    val thumbnail: String? = null,
    val onClick: ((Int) -> Unit)? = null,
    val isLocal: Boolean = false,
    val countClick: Int = 0,
    val isNew: Boolean = false
)
