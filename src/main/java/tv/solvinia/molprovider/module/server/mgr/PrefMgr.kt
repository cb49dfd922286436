/*
 * Holds one process-wide SharedPreferences handle and wraps it in int and long read, write and
 * remove helpers. Those helpers catch and print errors instead of throwing, except remove2. A
 * Gson-mapped record carries default update-schedule and EPG settings. The handle must be assigned
 * before any helper runs.
 */
package tv.solvinia.molprovider.module.server.mgr

import android.content.SharedPreferences

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

object PrefMgr {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException. The try blocks
     * in the read and write helpers catch it, so they return the default or skip the write, while
     * remove2 lets it escape.
     */
    lateinit var pref: SharedPreferences

    @Keep
    data class SettingsItem(
        @SerializedName("pref_server_update_schedule_refresh") val serverUpdateScheduleRefresh: Int = 1,
        @SerializedName("pref_server_update_time_of_day") val serverUpdateTimeOfDay: Int = 5,
        @SerializedName("pref_epg_update_interval") val epgUpdateInterval: Int = 1,
        @SerializedName("pref_epg_update_data_storage") val epgUpdateDataStorage: Int = 6
    )

    object PrefAccess {
        fun remove2(tag: String) {
            pref.edit().remove(tag).commit()
        }

        /**
         * getInt throws ClassCastException when the key holds a non-int value, so a wrongly typed
         * entry also yields def.
         */
        fun readInt(def: Int, tag: String): Int = try {
            pref.getInt(tag, def)
        } catch (e: Exception) {
            e.printStackTrace()
            def
        }

        fun readLong(tag: String): Long = try {
            pref.getLong(tag, 0L)
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }

        /**
         * commit() writes synchronously and blocks the calling thread until the value is
         * persisted.
         */
        fun writeInt(data: Int, tag: String) {
            try {
                val editor = pref.edit()
                editor.putInt(tag, data)
                editor.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun writeLong(data: Long, tag: String) {
            try {
                val editor = pref.edit()
                editor.putLong(tag, data)
                editor.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
