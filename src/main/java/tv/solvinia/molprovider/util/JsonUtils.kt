/*
 * Reads typed values from an org.json object without throwing. Each getter calls the matching
 * org.json accessor. On any exception, such as a missing key or a value that cannot be coerced, it
 * logs the key and returns a fallback: "" for strings, 0 or 0.0 for numbers, false for booleans,
 * and null for objects and arrays. Callers therefore cannot tell a missing key from a stored zero,
 * false or empty value.
 */
package tv.solvinia.molprovider.util

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

class JsonUtils {
    companion object {
        const val TAG = "JsonUtils"

        fun getString(jsonObj: JSONObject, name: String): String {
            return try {
                jsonObj.getString(name)
            } catch (e: Exception) {
                Log.e(TAG, "getString error name:$name")
                ""
            }
        }

        fun getInt(jsonObj: JSONObject, name: String): Int {
            return try {
                // org.json coerces here, so a numeric string "5" gives 5 and 3.7 gives 3 rather
                // than failing.
                jsonObj.getInt(name)
            } catch (e: Exception) {
                Log.e(TAG, "getInt error name:$name")
                0
            }
        }

        fun getBoolean(jsonObj: JSONObject, name: String): Boolean {
            return try {
                jsonObj.getBoolean(name)
            } catch (e: Exception) {
                Log.e(TAG, "getBoolean error name:$name")
                false
            }
        }

        fun getDouble(jsonObj: JSONObject, name: String): Double {
            return try {
                jsonObj.getDouble(name)
            } catch (e: Exception) {
                Log.e(TAG, "getDouble error name:$name")
                0.0
            }
        }

        fun getLong(jsonObj: JSONObject, name: String): Long {
            return try {
                jsonObj.getLong(name)
            } catch (e: Exception) {
                Log.e(TAG, "getLong error name:$name")
                0
            }
        }

        fun getObject(jsonObj: JSONObject, name: String): Any? {
            return try {
                // An explicit JSON null comes back as JSONObject.NULL, not Kotlin null; only a
                // missing key or failure gives null.
                jsonObj.get(name)
            } catch (e: Exception) {
                Log.e(TAG, "getObject error name:$name")
                null
            }
        }

        fun getJsonObject(jsonObj: JSONObject, name: String): JSONObject? {
            return try {
                jsonObj.getJSONObject(name)
            } catch (e: Exception) {
                Log.e(TAG, "getJsonObject error name:$name")
                null
            }
        }

        fun getJsonArray(jsonObj: JSONObject, name: String): JSONArray? {
            return try {
                // A value that exists but is not an array also fails and returns null.
                jsonObj.getJSONArray(name)
            } catch (e: Exception) {
                Log.e(TAG, "getJsonArray error name:$name")
                null
            }
        }
    }
}
