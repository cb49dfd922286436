/*
 * Maps a Gson-parsed content ratings response and picks the certification that matches a locale's
 * country.
 */
package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName
import java.util.Locale

data class ContentRatingsResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("results") val results: List<Result> = emptyList()
) : CertificationResponse {
    /**
     * Returns the certification of the first result whose iso_3166_1 code equals locale.country,
     * for example "US" for Locale.US. If no result matches or results is empty, it returns an
     * empty string.
     */
    override fun getCertification(locale: Locale): String {
        return results.find {
            it.iso31661 == locale.country
        }?.certification ?: ""
    }

    data class Result(
        @SerializedName("iso_3166_1") val iso31661: String = "",
        @SerializedName("rating") val certification: String = ""
    )
}
