/*
 * Exposes one SharedPreferences instance and its editor as process-wide statics, so any caller can
 * read, write and watch preferences. Both lateinit fields must be assigned first: reads and
 * listener calls use preference, and writes use editor. Every setter commits synchronously. Extra
 * names forward to the same getters and setters, and the int ones take the value or default before
 * the key. BackupProvider lets a component list its entries as JSON fragments and restore them
 * from a JsonObject.
 */
package app.prefs

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.google.gson.JsonObject

object Preferences {
    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, and the same holds
     * for editor.
     */
    lateinit var preference: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    @JvmStatic
    fun getIntPref(defValue: Int, key: String): Int {
        return preference.getInt(key, defValue)
    }

    @JvmStatic
    fun getStringPref(key: String, defValue: String): String? {
        return preference.getString(key, defValue)
    }

    @JvmStatic
    fun getBooleanPref(key: String?, defValue: Boolean): Boolean {
        return preference.getBoolean(key, defValue)
    }

    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun setIntPref(value: Int, key: String) {
        // commit writes synchronously and blocks the calling thread; the lint warning that favours
        // apply is suppressed.
        editor.putInt(key, value).commit()
    }

    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun setStringPref(key: String, value: String?) {
        editor.putString(key, value).commit()
    }

    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun setBooleanPref(key: String?, value: Boolean) {
        editor.putBoolean(key, value).commit()
    }

    /** getIntPref under the name some callers use. */
    fun getInt(defValue: Int, key: String): Int = getIntPref(defValue, key)

    /** setIntPref under the name some callers use. */
    fun putInt(value: Int, key: String) = setIntPref(value, key)

    /** getBooleanPref under the name some callers use. */
    fun getBoolean(key: String?, defValue: Boolean): Boolean = getBooleanPref(key, defValue)

    /** setBooleanPref under the name some callers use. */
    fun putBoolean(key: String?, value: Boolean) = setBooleanPref(key, value)

    /** setStringPref under the names some callers use. */
    fun putString(key: String, value: String?) = setStringPref(key, value)

    @JvmStatic
    fun putStringPref(key: String, value: String?) = setStringPref(key, value)

    @JvmStatic
    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preference.registerOnSharedPreferenceChangeListener(listener)
    }

    @JvmStatic
    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preference.unregisterOnSharedPreferenceChangeListener(listener)
    }

    interface BackupProvider {
        val name: String

        fun getEntries(): ArrayList<BackupData>
        fun restore(json: JsonObject)

        object BackupSerializer {
            fun toJson(provider: BackupProvider): String {
                val buffer = StringBuffer()
                val list = provider.getEntries()
                for (i in list.indices) {
                    val entry = list[i]
                    // Values are inserted raw, so each must already be JSON text such as 1 or a
                    // quoted string. Two entries give "a":1,"b":"x" without braces, and an empty
                    // list gives an empty string.
                    buffer.append("\"${entry.key}\":${entry.value}")
                    if (i < list.size - 1) {
                        buffer.append(",")
                    }
                }

                return buffer.toString()
            }
        }
    }

    /**
     * value holds raw JSON text, not a plain string, because the serializer does not quote it.
     */
    data class BackupData(val key: String, val value: String )

    interface Resettable {
        fun reset()
    }
}
