/*
 * Holds a registered device's id, uuid, start and end dates; the no-argument form gives id -1.
 */
package app.mobile

data class SetopBoxInfo(val id: Int, val uuid: String, val startDate: Long, val endDate: Long) {
    constructor() : this("", 0L, -1, 0L)

    constructor(uuid: String, startDate: Long, id: Int, endDate: Long) : this(id, uuid, startDate, endDate)
}
