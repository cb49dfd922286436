package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Body of movie/{id}/release_dates: per country, a list of releases each with a certification.
 */
data class ReleaseDatesResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("results") val results: List<Result> = emptyList()
) : CertificationResponse {
    /**
     * Takes the first non-empty certification among the releases of the locale's country.
     * Returns "" when nothing matches or the locale has no country.
     */
    override fun getCertification(locale: Locale): String {
        return results.find { it.iso31661 == locale.country }
            ?.releaseDates
            ?.firstOrNull { it.certification.isNotEmpty() }
            ?.certification ?: ""
    }

    data class Result(
        @SerializedName("iso_3166_1") val iso31661: String = "",
        @SerializedName("release_dates") val releaseDates: List<ReleaseDate> = emptyList()
    )

    data class ReleaseDate(
        @SerializedName("certification") val certification: String = "",
        @SerializedName("release_date") val releaseDate: String? = null,
        @SerializedName("type") val type: Int = 0
    )
}
