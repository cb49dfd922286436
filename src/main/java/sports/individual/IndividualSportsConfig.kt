/*
 * Supplies a default index and builds the individual-sports path on top of SportsApi's relay path.
 */
package sports.individual

import sports.SportsApi

/**
 * Configuration for Individual Sports API
 */
object IndividualSportsConfig : SportsApi() {
    const val DEFAULT_INDEX = 0

    object Urls {
        val individualUrl: String
            get() = "${SportsApi.relayPath}/individual"
    }
}
