/*
 * Decodes a credits body with Gson into cast and crew lists; since every parameter has a default,
 * Kotlin adds a no-arg constructor and absent keys keep those defaults.
 */
package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Body of {stream_type}/{id}/credits.
 */
data class CreditResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("cast") val cast: List<Cast> = emptyList(),
    @SerializedName("crew") val crew: List<Crew> = emptyList()
) {
    /**
     * One cast entry; order defaults to 0, and character and profilePath to null, when absent.
     */
    data class Cast(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("name") val name: String = "",
        @SerializedName("character") val character: String? = null,
        @SerializedName("profile_path") val profilePath: String? = null,
        @SerializedName("order") val order: Int = 0
    )

    /**
     * One crew entry; job, department and profilePath stay null when absent.
     */
    data class Crew(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("name") val name: String = "",
        @SerializedName("job") val job: String? = null,
        @SerializedName("department") val department: String? = null,
        @SerializedName("profile_path") val profilePath: String? = null
    )
}
