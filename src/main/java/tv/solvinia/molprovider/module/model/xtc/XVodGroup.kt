package tv.solvinia.molprovider.module.model.xtc

/**
 * One VOD or series category of an Xtream codes server, as get_vod_categories and
 * get_series_categories return it.
 */
data class XVodGroup(
    val category_id: String,
    var category_name: String,
    var parent_id: Int
) {
    override fun toString(): String {
        return "[XVodGroup - category_id:" + category_id + ", category_name:" + category_name + ", parent_id:" + parent_id
    }
}
