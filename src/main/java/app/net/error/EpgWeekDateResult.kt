package app.net.error

import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate

/**
 * The dates a stalker portal offers EPG for, or the error of the request.
 */
data class EpgWeekDateResult(
    val error: ApiError? = null,
    val date: List<StkEpgWeekDate>? = null,
)
