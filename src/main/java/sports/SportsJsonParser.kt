/*
 * Reads string fields from org.json objects through JsonUtils and builds HeadInfo from a header
 * object. The companion's parseHeadInfo and parseInfo both forward to HeadInfoParser. optString
 * differs from getString only in checking has(key) first, so an absent key gives "" without
 * reaching JsonUtils.
 */
package sports

import org.json.JSONObject
import tv.solvinia.molprovider.util.JsonUtils

open class SportsJsonParser {

    companion object {
        /**
         * The value of a required field; a missing one gives "" and an error log.
         */
        fun getString(obj: JSONObject, key: String): String = JsonUtils.getString(obj, key)

        /**
         * Same call as getString.
         */
        fun readString(obj: JSONObject, key: String): String = JsonUtils.getString(obj, key)

        /**
         * The value of an optional field; a missing one gives "" without a log.
         */
        fun optString(obj: JSONObject, key: String): String =
            if (obj.has(key)) JsonUtils.getString(obj, key) else ""

        fun parseHeadInfo(obj: JSONObject): HeadInfo = HeadInfoParser.parseHeadInfo(obj)

        fun parseInfo(obj: JSONObject): HeadInfo = HeadInfoParser.parseHeadInfo(obj)
    }
    
    object HeadInfoParser {
        fun getString(obj: JSONObject, key: String): String {
            return JsonUtils.getString(obj, key)
        }

        /**
         * Reads "method" twice through JsonUtils.getJsonObject. When that gives null, both method
         * fields stay null. If "method" exists but lacks method_id or name, JSONObject.getString
         * throws JSONException.
         */
        fun parseHeadInfo(obj: JSONObject): HeadInfo {
            return HeadInfo(
                version = getString(obj, "version"),
                sport = getString(obj, "sport"),
                lang = getString(obj, "lang"),
                generatedUtc = getString(obj, "generated_utc"),
                methodId = JsonUtils.getJsonObject(obj, "method")?.getString("method_id"),
                methodName = JsonUtils.getJsonObject(obj, "method")?.getString("name")
            )
        }
    }
}
