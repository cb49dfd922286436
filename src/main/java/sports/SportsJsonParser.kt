package sports

import org.json.JSONObject
import tv.solvinia.molprovider.util.JsonUtils

open class SportsJsonParser {
    
    object HeadInfoParser {
        fun getString(obj: JSONObject, key: String): String {
            // Missing-key handling is left to JsonUtils.
            return JsonUtils.getString(obj, key)
        }

        fun parseHeadInfo(obj: JSONObject): HeadInfo {
            // If "method" is absent, both method fields are null. If it is present but lacks a
            // key, org.json's getString throws JSONException.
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
