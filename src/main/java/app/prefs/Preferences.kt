package app.prefs

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.google.gson.JsonObject

object Preferences {
    /**
     * Both must be assigned before the first call, or an UninitializedPropertyAccessException is
     * thrown.
     */
    lateinit var preference: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    /**
     * Parameter order differs here: defValue comes before key, unlike the other getters and
     * setters.
     */
    fun getIntPref(defValue: Int, key: String): Int {
        return preference.getInt(key, defValue)
    }

    fun getStringPref(key: String, defValue: String): String? {
        return preference.getString(key, defValue)
    }

    fun getBooleanPref(key: String?, defValue: Boolean): Boolean {
        return preference.getBoolean(key, defValue)
    }

    @SuppressLint("ApplySharedPref")
    fun setIntPref(value: Int, key: String) {
        // commit writes synchronously and returns only after the write finishes, which is why the
        // lint warning is suppressed.
        editor.putInt(key, value).commit()
    }

    @SuppressLint("ApplySharedPref")
    fun setStringPref(key: String, value: String?) {
        editor.putString(key, value).commit()
    }

    @SuppressLint("ApplySharedPref")
    fun setBooleanPref(key: String?, value: Boolean) {
        editor.putBoolean(key, value).commit()
    }

    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preference.registerOnSharedPreferenceChangeListener(listener)
    }

    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preference.unregisterOnSharedPreferenceChangeListener(listener)
    }

    interface BackupProvider {
        val name: String
        val entries: ArrayList<BackupData>
        fun restore(json: JsonObject)

        object BackupSerializer {
            fun toJson(provider: BackupProvider): String {
                val buffer = StringBuffer()
                val list = provider.entries
                for (i in list.indices) {
                    val entry = list[i]
                    // Keys and values are appended unescaped, so a value must already be JSON
                    // text. Entries (a, 1) and (b, "\"x\"") give "a":1,"b":"x" with no enclosing
                    // braces.
                    buffer.append("\"${entry.key}\":${entry.value}")
                    if (i < list.size - 1) {
                        buffer.append(",")
                    }
                }

                return buffer.toString()
            }
        }
    }

    data class BackupData(val key: String, val value: String )

    interface Resettable {
        fun reset()
    }
}
