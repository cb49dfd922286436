/*
 * Makes Json write default values, skip unknown keys and accept loosely formatted input.
 */
package tv.solvinia.onlinesubtitles.opensubtitle

import kotlinx.serialization.json.JsonBuilder

private object JsonConfigBlock : Function1<JsonBuilder, Unit> {
    override fun invoke(p1: JsonBuilder) {
        p1.encodeDefaults = true
        p1.ignoreUnknownKeys = true
        p1.isLenient = true
    }
}
