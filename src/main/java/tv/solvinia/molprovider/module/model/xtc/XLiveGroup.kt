/*
 * Category record where category_id is fixed but name and parent_id can be reassigned; toString
 * prints all three.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XLiveGroup(
    val category_id: String,
    var category_name: String,
    var parent_id: Int
) {

    override fun toString(): String {
        return "[XLiveGroup - category_id:" + category_id + ", category_name:" + category_name + ", parent_id:" + parent_id
    }
}
