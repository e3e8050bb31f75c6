package kitdata

import kits.KitEntry

/**
 * A kit from the kit server's catalogue or installed from it: where its zip is, and how often it
 * was downloaded ([countClick]).
 */
class KitInfo(
    id: Int,
    name: String,
    thumbnail: String,
    downloaded: Boolean,
    val zipUrl: String,
    var countClick: Int
) : KitEntry(id, name, thumbnail, downloaded)
