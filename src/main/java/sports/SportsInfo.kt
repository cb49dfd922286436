/*
 * Holds global settings and lookups that turn ids into image URLs, names and labels from
 * SportsCache.cacheState. Every lookup returns "" or null when cacheState is null or nothing
 * matches. Image URLs join the image server's domain, imgBasePath and the item's own path.
 * SportsInfo's top-level functions and SportsLookups' teamLogo and leagueImageUrl just forward to
 * the SportsLookups methods.
 */
package sports

import tv.solvinia.molprovider.sports.SportsType

object SportsInfo {
    /**
     * Shared mutable values visible to every caller; they start as "" and 0 until assigned.
     */
    var baseUrl = ""
    var cacheVersion = 0

    data class TeamLogoInfo(
        val imgPath: String = "",
        val type: LogoType = LogoType.TLA
    ) {
        /**
         * Same value as imgPath, under a second name.
         */
        val imagePath: String get() = imgPath
    }

    /**
     * How a team logo is drawn: TLA is the text label, the others are pictures. Views size the
     * logo by kind (Large, Country flag, Wide, ImageOnly); Url logos load with an error icon.
     */
    sealed class LogoType {
        object TLA : LogoType()
        object IMAGE : LogoType()
        object Url : LogoType()
        object Large : LogoType()
        object Country : LogoType()
        object Wide : LogoType()
        object ImageOnly : LogoType()
    }

    fun getTeamLogoInfo(teamId: String, sportsType: SportsType): TeamLogoInfo? =
        SportsLookups.getTeamLogoInfo(teamId, sportsType)

    fun getLeagueImageUrl(leagueId: String, sportsType: SportsType): String =
        SportsLookups.getLeagueImageUrl(leagueId, sportsType)
    
    object SportsLookups {
        // For team sports, the result is the first competition item with this compId and a
        // non-empty bg. For example, domain "d/", imgBasePath "p/" and bg "x.png" give
        // "d/p/x.png".
        fun getLeagueImageUrl(leagueId: String, sportsType: SportsType): String {
            val cacheState = SportsCache.cacheState ?: return ""
            val info = cacheState.imgServerInfo
            val imgUrl = "${info.domain}${info.imgBasePath}"
            if (sportsType.hasTeams) {
                return cacheState.team.sports[sportsType.sportsKey]
                    ?.competition
                    ?.items
                    ?.firstOrNull { it.compId == leagueId && it.bg.isNotEmpty() }
                    ?.let { "$imgUrl${it.bg}" }
                    ?: ""
            } else {
                // Individual sports are picked by their position in SportsType
                return when (sportsType.ordinal) {
                    // Ordinal 6 reads golf tours.
                    6 -> {
                        cacheState.individual.golf.tours
                            .firstOrNull { it.tourId == leagueId && it.bg.isNotEmpty() }
                            ?.let { "$imgUrl${it.bg}" }
                            ?: ""
                    }
                    // Ordinal 10 reads motor sports tours; every other individual ordinal gives
                    // "".
                    10 -> {
                        cacheState.individual.motorSports.tours
                            .firstOrNull { it.tourId == leagueId && it.bg.isNotEmpty() }
                            ?.let { "$imgUrl${it.bg}" }
                            ?: ""
                    }
                    else -> ""
                }
            }
        }

        // Only golf tours are searched. A tour with an empty customName counts as no match.
        fun getTourLabel(tourId: String): String? {
            val cacheState = SportsCache.cacheState ?: return null
            return cacheState.individual.golf.tours
                .firstOrNull { it.tourId == tourId && it.customName.isNotEmpty() }
                ?.customName
        }

        // The sport is picked by the raw sportsName key rather than by a SportsType.
        fun getLeagueColor(sportsName: String, leagueId: String?): String? {
            val cacheState = SportsCache.cacheState ?: return null
            val sports = cacheState.team.sports
            
            return sports[sportsName]?.competition?.items
                ?.firstOrNull { it.compId == leagueId && it.customName.isNotEmpty() }
                ?.customName
        }

        // A null areaId returns "" before the cache is read. Because imgPath is not checked for
        // emptiness, a match with an empty imgPath yields just the base URL.
        fun getImageUrl(areaId: String?): String {
            areaId ?: return ""
            val cacheState = SportsCache.cacheState ?: return ""
            val info = cacheState.imgServerInfo
            val imgUrl = "${info.domain}${info.imgBasePath}"

            return cacheState.nationalInfo.items
                .firstOrNull { it.areaId == areaId }
                ?.let { "$imgUrl${it.imgPath}" }
                ?: ""
        }

        fun teamLogo(teamId: String, sportsType: SportsType): TeamLogoInfo? = getTeamLogoInfo(teamId, sportsType)

        fun leagueImageUrl(leagueId: String, sportsType: SportsType): String = getLeagueImageUrl(leagueId, sportsType)

        // Only teams with a non-empty imgName match. imgType 0 gives a TLA logo and any other
        // value gives IMAGE, both with the same joined URL.
        fun getTeamLogoInfo(teamId: String, sportsType: SportsType): TeamLogoInfo? {
            val cacheState = SportsCache.cacheState ?: return null
            val info = cacheState.imgServerInfo
            val imgUrl = "${info.domain}${info.imgBasePath}"
            
            return cacheState.team.sports[sportsType.sportsKey]
                ?.teamInfo
                ?.items
                ?.firstOrNull { it.teamId == teamId && it.imgName.isNotEmpty() }
                ?.let { teamLogo ->
                    val type = if (teamLogo.imgType == 0) LogoType.TLA else LogoType.IMAGE
                    TeamLogoInfo(
                        imgPath = "$imgUrl${teamLogo.imgName}",
                        type = type
                    )
                }
        }

        // Returns the tlaName of the first team with this id and a non-empty tlaName.
        fun getTeamName(teamId: String, sportsType: SportsType): String? {
            val cacheState = SportsCache.cacheState ?: return null
            return cacheState.team.sports[sportsType.sportsKey]
                ?.teamInfo
                ?.items
                ?.firstOrNull { it.teamId == teamId && it.tlaName.isNotEmpty() }
                ?.tlaName
        }

        // Looks under the "football" key for the first area item whose compId equals the argument,
        // and returns that item's non-empty areaId.
        fun getFootballLogo(areaId: String?): String {
            val cacheState = SportsCache.cacheState ?: return ""
            return cacheState.team.sports["football"]
                ?.area
                ?.items
                ?.firstOrNull { it.compId == areaId && it.areaId.isNotEmpty() }
                ?.areaId
                ?: ""
        }

        // Same lookup under the "cricket" key.
        fun getCricketLogo(areaId: String?): String {
            val cacheState = SportsCache.cacheState ?: return ""
            return cacheState.team.sports["cricket"]
                ?.area
                ?.items
                ?.firstOrNull { it.compId == areaId && it.areaId.isNotEmpty() }
                ?.areaId
                ?: ""
        }
    }
}
