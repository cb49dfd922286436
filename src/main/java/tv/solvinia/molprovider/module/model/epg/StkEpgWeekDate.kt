/*
 * Holds a date as two formatted strings plus an integer today value, all mutable.
 */
package tv.solvinia.molprovider.module.model.epg

data class StkEpgWeekDate(
    var eeee_mmmm_d: String,
    var yyyy_mm_dd: String,
    var today: Int
)
