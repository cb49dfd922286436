/*
 * Groups recording helpers in one singleton: checking storage before recordings are shown,
 * deleting recording folders, formatting durations, and reading per-recording metadata from a JSON
 * sidecar and the playback position from an M3U playlist. checkStorageForRecordings drives the
 * storage path. It reads the storage list, checks connectivity through getNetworkInfo, and lists
 * folders with listRecordingFolders. It then either calls the Callback, opens a selection dialog,
 * or reports through showStorageError. The object's fields are shared by every caller in the
 * process.
 */
package recording

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import app.debug.DebugLog
import app.dialog3.OneButtonDialogFragment
import app.di.BaseActivity
import app.listeners.MultiActionListener
import app.notification.ui.DurationExtractor
import app.prefs.Preferences
import app.screen.Logger2
import app.screen.StorageSelectDialog
import app.storage.StorageManager2
import app.util.AppHelpers
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import device.formuler.util.storage.StorageInfo
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Calendar
import tv.solvinia.mol3.live.player.pvr.RecInfoData
import tv.solvinia.mol3.real3.R
import tv.solvinia.mytvonline.exolib.metadata.M3UParser
import tv.solvinia.mytvonline.exolib.metadata.M3UPlaylist

object RecordingsManager {
    /**
     * Filled by addChannelName, which keeps each name once and never adds "*".
     */
    val channelNames = ArrayList<String>()
    /**
     * isEnabled reports true only while this is 1; it starts at 0.
     */
    @JvmField
    var state = 0

    var currentChannel: String? = null

    /**
     * Returns 0 when both timestamps fall on the same calendar date in the default time zone,
     * otherwise the rounded day difference of ts1 minus ts2.
     */
    fun daysBetween(ts1: Long, ts2: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = ts1
        val y1 = calendar.get(Calendar.YEAR)
        val mon1 = calendar.get(Calendar.MONTH)
        val d1 = calendar.get(Calendar.DATE)
        calendar.timeInMillis = ts2
        val y2 = calendar.get(Calendar.YEAR)
        val mon2 = calendar.get(Calendar.MONTH)
        val d2 = calendar.get(Calendar.DATE)
        return if (y1 == y2 && mon1 == mon2 && d1 == d2) {
            0
        } else {
            // 8.64E7 is milliseconds per day, so 129,600,000 ms apart gives 1.5 before Math.rint. The
            // result is negative when ts1 is earlier than ts2.
            val days = Math.rint((ts1 - ts2).toDouble() / 8.64E7).toInt()
            // Different dates less than half a day apart round to 0 and are reported as 1; e.g.
            // 23:00 and 01:00 the next day differ by -2 h, rint gives 0, result 1.
            if (days == 0) days + 1 else days
        }
    }

    /**
     * Either calls callback.onComplete directly (one storage with recording folders), hands the
     * choice to a storage dialog (several storages), or shows an error dialog; path marks the
     * storage to preselect.
     */
    fun checkStorageForRecordings(activity2: BaseActivity?, path: String?, callback: Callback?) {
        val storageList = StorageManager2.InstanceHolder.instance.storageInfos
        // Code -1 produces the no-storage message in showStorageError.
        if (storageList == null || storageList.isEmpty()) {
            if (activity2 != null) showStorageError(activity2, -1)
            return
        }
        val size = storageList.size
        if (size == 1) {
            // A storage whose a value is 4 is only used while getNetworkInfo reports a connected
            // active network.
            if (storageList[0].a == 4) {
                val ni = getNetworkInfo(activity2!!)
                if (ni == null || !ni.isConnected) {
                    showStorageError(activity2, -1)
                    return
                }
            }
            // The single storage's c value is saved as the recordings storage before its folders
            // are checked, even when no recordings turn up.
            Preferences.setStringPref("pref_recordings_storage", storageList[0].c)
            val base = storageList[0].c
            val arr1 = listRecordingFolders("$base/Android/data/tv.solvinia.mol3.real/Recordings/") ?: emptyArray()
            val recPath = "$base/Recordings/"
            val arr2 = listRecordingFolders(recPath) ?: emptyArray()
            // Folders under both locations count, so status -2 (no recordings) results only when
            // both lists are empty, including when neither directory exists.
            val combined = arr1 + arr2
            Logger2.logInfo("RecordingsManager", "checkRecordingsEnable files : $arr2 / recordPath : $recPath")
            val status = if (combined.isEmpty()) -2 else 1
            if (status == 1) callback?.onComplete() else showStorageError(activity2, status)
            return
        }

        // Multiple storages: filter eligible ones
        val eligible = ArrayList<StorageInfo>()
        var prefIndex = -1
        // Storages failing the connectivity check are skipped, so indices in eligible can differ
        // from those in storageList.
        for (i in 0 until size) {
            val s = storageList[i]
            if (s.a == 4) {
                val ni = getNetworkInfo(activity2!!)
                if (ni == null || !ni.isConnected) continue
            }
            // Reading eligible.size before the add gives the matching storage's index in eligible;
            // it stays -1 when path matches none, and a later match overwrites an earlier one.
            if (path != null && s.c == path) prefIndex = eligible.size
            eligible.add(s)
        }
        if (eligible.size == 0) {
            showStorageError(activity2, -1)
        } else {
            StorageSelectDialog.showStorageDialog(activity2, eligible, prefIndex, -1, MultiActionListener(1, callback, activity2))
        }
    }

    /**
     * Removes depth-first: files are deleted, subfolders are emptied recursively and then deleted,
     * and the folder itself goes last; failed child deletes are ignored and only the final result
     * is logged.
     */
    fun deleteFolder(folder: File?) {
        if (folder == null || !folder.exists()) return
        val list = folder.listFiles()
        // listFiles is null for a non-directory or on an I/O error, in which case only the delete
        // of folder itself is attempted.
        if (list != null) {
            for (child in list) {
                if (child.isFile) {
                    child.delete()
                } else {
                    deleteFolder(child)
                    child.delete()
                }
            }
        }
        val removed = folder.delete()
        Logger2.logInfo("RecordingsManager", "deleteFolder remove folder:${folder.path}, isDelete:$removed")
    }

    /**
     * Returns null when no default network is active; callers treat that as disconnected.
     */
    fun getNetworkInfo(context: Context): NetworkInfo? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo
    }

    /**
     * Produces H:MM:SS, M:SS or 0:SS; e.g. 3,725,000 ms gives 3725 s, seconds 5, minutes 62 then
     * 2, hours 1, so "1:02:05", while 45,000 ms gives "0:45".
     */
    @JvmStatic
    fun formatDuration(lengthMillis: Long): String {
        var remaining = lengthMillis.toInt() / 1000
        var minutes = 0
        if (remaining >= 60) {
            remaining %= 60
            // Minutes are recomputed from the full length, so they can exceed 59 until the next
            // step reduces them.
            minutes = lengthMillis.toInt() / 60 / 1000
        }
        var hours = 0
        if (minutes >= 60) {
            minutes %= 60
            hours = lengthMillis.toInt() / 60 / 60 / 1000
        }
        return if (hours > 0) {
            "$hours:${padTwoDigits(minutes)}:${padTwoDigits(remaining)}"
        } else if (minutes > 0) {
            "$minutes:${padTwoDigits(remaining)}"
        } else {
            "0:${padTwoDigits(remaining)}"
        }
    }

    /**
     * Values of 10 or more are returned as plain digits; smaller ones are built by DebugLog.d from
     * "0" and n.
     */
    fun padTwoDigits(n: Int): String {
        return if (n < 10) DebugLog.d("0", n) else n.toString()
    }

    /**
     * Returns null when the path does not exist; otherwise only readable subdirectories, and
     * listFiles can still give null if the path is not a directory.
     */
    fun listRecordingFolders(path: String): Array<File>? {
        val dir = File(path)
        return if (!dir.exists()) null else dir.listFiles(FileFilter { f ->
            if (f.isDirectory) {
                f.canRead()
            } else {
                false
            }
        })
    }

    /**
     * Any stored value other than 0 or 1 is reset to 0 and saved before the value is read again,
     * so a bad stored value is replaced persistently.
     */
    fun getSortOrder(): Int {
        val order = Preferences.getIntPref(0, "pref_recordings_sortby")
        if (order != 0 && order != 1) {
            Preferences.setIntPref(0, "pref_recordings_sortby")
        }
        return Preferences.getIntPref(0, "pref_recordings_sortby")
    }

    /**
     * Null or empty names become "*"; the normalized name is returned whether or not it was added.
     */
    fun addChannelName(name: String): String {
        Logger2.logInfo("RecordingsManager", "before channelName : $name")
        var chName = name
        if (TextUtils.isEmpty(name)) chName = "*"
        if (chName != "*" && !channelNames.contains(chName)) {
            channelNames.add(chName)
        }
        Logger2.logInfo("RecordingsManager", "after channelName : $chName")
        return chName
    }

    fun isEnabled(): Boolean = state == 1

    /**
     * Returns 0 for null, empty, "null" or any string containing a non-digit character, so a
     * signed value such as "-5" also yields 0.
     */
    fun parseLongOrZero(s: String?): Long {
        return if (s == null || TextUtils.isEmpty(s) || !TextUtils.isDigitsOnly(s) || "null" == s) {
            0L
        } else {
            s.toLong()
        }
    }

    /**
     * Reads the sidecar path + "_info.json", e.g. "/r/show1" reads "/r/show1_info.json"; a missing
     * file, bad JSON, a null result or a missing channelName or epgDesc all give createDefaultInfo
     * with the file name "show1".
     */
    fun readRecInfo(path: String): RecInfoData {
        val jsonPath = "$path" + "_info.json"
        val base = File(path)
        try {
            val reader = Files.newBufferedReader(Paths.get(jsonPath))
            val gson = Gson()
            // use closes the reader even when parsing throws.
            val data = reader.use { gson.fromJson(it, RecInfoData::class.java) }
            reader?.close()
            return if (data != null && data.channelName != null && data.epgDesc != null) {
                data
            } else {
                Logger2.logError2("RecordingsManager", "readJsonFileData - invalid info data - path:$path")
                createDefaultInfo(base.name)
            }
        } catch (e: IOException) {
            Logger2.logWarning("RecordingsManager", "failed to read _info.json with file I/O")
            return createDefaultInfo(base.name)
        } catch (e: JsonSyntaxException) {
            Logger2.logWarning("RecordingsManager", "failed to read _info.json with json syntax")
            return createDefaultInfo(base.name)
        } catch (e: JsonIOException) {
            Logger2.logWarning("RecordingsManager", "failed to read _info.json with json io")
            return createDefaultInfo(base.name)
        }
    }

    /**
     * The name fills both the first and third constructor arguments; the rest are fixed at 0L,
     * null, "" and false.
     */
    fun createDefaultInfo(name: String): RecInfoData {
        return RecInfoData(name, 0L, name, null, "", false)
    }

    /**
     * Returns null on any failure, including a null path, which makes the FileInputStream
     * constructor throw inside the try.
     */
    fun readPlaybackPosition(path: String?): PlaybackInfo? {
        var fis: FileInputStream? = null
        try {
            val parser = M3UParser()
            AppHelpers.logDebug("RecordingsManager", "readM3uFileData path:$path")
            fis = FileInputStream(path)
            val playlist: M3UPlaylist = parser.parseFile(fis)
            // Duration is the sum of the values DurationExtractor(1) yields per playlist item,
            // times 1000 and truncated to Long; e.g. values 10.0 and 5.5 give 15500.
            val duration = (playlist.playlistItems.stream().mapToDouble(DurationExtractor(1)).sum() * 1000).toLong()
            val lastPosition = playlist.headers.get("#EXT-PLAYBACK-POSITION")
            // A missing or non-numeric #EXT-PLAYBACK-POSITION header gives a position of 0.
            val lastPositionMillis = parseLongOrZero(lastPosition)
            parseLongOrZero(playlist.headers.get("#EXT-PLAYBACK-TIME"))
            return PlaybackInfo(duration, lastPositionMillis)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The stream is closed on success and failure alike, and close errors are swallowed so
            // they cannot replace the return value.
            try {
                fis?.close()
            } catch (_: Exception) {
            }
        }
        return null
    }

    /**
     * Does nothing without an activity; code -2 maps to the no-recordings message, -1 to no
     * storage connected, and any other code to the unknown string.
     */
    fun showStorageError(activity: BaseActivity?, code: Int) {
        if (activity == null) return
        var message = activity.getString(R.string.unknown)
        when (code) {
            -2 -> message = activity.getString(R.string.no_recordings)
            -1 -> message = activity.getString(R.string.no_storage_device_connected)
        }
        val dialog = OneButtonDialogFragment(activity.getString(R.string.notice), message, null, activity.getString(R.string.ok), R.drawable.ic_round_border_info)
        dialog.showDialog(activity.supportFragmentManager, "OneButtonDialog", activity)
    }

    /**
     * Invoked by checkStorageForRecordings when a single storage holds recording folders; with
     * several storages it is passed on to MultiActionListener.
     */
    interface Callback {
        fun onComplete()
    }

    /**
     * Both values come from readPlaybackPosition: the summed item duration and the stored
     * position, each in milliseconds.
     */
    class PlaybackInfo(val durationMillis: Long, val lastPositionMillis: Long)
}
