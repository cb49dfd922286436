package app.net.error

import epg3.EpgEntity

/**
 * The next programmes of one channel, or the error of the request.
 */
data class ProgramListResult(
    val error: ApiError? = null,
    val programs: List<EpgEntity>? = null,
)
