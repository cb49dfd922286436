/*
 * Holds one area's id, name, codes, parent area id and image URL; toString prints every field
 * under an Area label.
 */
package football

data class AreaInfo(
    val areaId: String,
    val name: String,
    val countryCode: String,
    val isoCode: String,
    val parentAreaId: String,
    val imgUrl: String,
) {
    override fun toString(): String {
        return "Area(areaId=$areaId, name=$name, countryCode=$countryCode, isoCode=$isoCode, " +
                "parentAreaId=$parentAreaId, imgUrl=$imgUrl)"
    }
}
