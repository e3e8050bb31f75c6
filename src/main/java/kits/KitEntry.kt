package kits

/**
 * A kit in the kit carousel: [downloaded] is true for kits on the device (installed or default).
 */
open class KitEntry(
    val id: Int,
    val name: String?,
    val thumbnail: String?,
    val downloaded: Boolean?,
    val isNew: Boolean? = false
)
