/*
 * Restores the first stage of a backup. It opens the password-protected backup zip, extracts it
 * into the external cache and reads four named JSON files into a map. The extracted files are
 * deleted, and then each text is handled in turn: etc, live and vod fill lists on dialog.dbMgr,
 * while mol is kept on the dialog and checked against the device MAC. Progress, state and
 * preparation results all live on the shared RestoreDialog. The returned status is FAIL_DECRYPT,
 * FAIL_PREPARE, FAIL_EMPTY_SERVER or SUCCESS_STEP1.
 */
package backup

import androidx.fragment.app.TextBuilders
import app.backup.RestoreDbMgr
import app.util.LogUtil
import app.util.Logger
import backup.RestoreDialog.RestoreStatus
import com.google.gson.JsonParser
import kotlinx.coroutines.delay
import kotlinx.coroutines.AppUtils
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import org.json.JSONObject
import java.io.File
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupEntity
import tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelAudioEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelHiddenEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelSubtitleEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupLockEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupEntity
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity
import tv.solvinia.molprovider.util.MClog
import tv.solvinia.molprovider.util.SystemUtils

/**
 * First restore step: unzips the backup with the server zip password, reads four JSON files and
 * parses them into dialog.dbMgr. The result is returned as a RestoreStatus.
 */
class RestoreStep1Job(private val dialog: RestoreDialog) {

    // 10% ~ 30%
    suspend fun run(): RestoreStatus {
        // Starts as success, and the branches below only ever set it to a failure. No later
        // success resets it, so one failed file keeps FAIL_PREPARE even when the others pass.
        var resultStatus = RestoreStatus.SUCCESS_STEP1
        var progress = 10

        // dialog.state is 2 here and then takes 3 to 6 as each JSON file is handled, so the dialog
        // can tell which phase is running.
        dialog.state = 2
        dialog.updateProgress(progress = progress)

        // Keyed by file name, and filled only after the count check below passes, so any count
        // mismatch leaves it empty.
        val restoreJsons: HashMap<String, String> = hashMapOf()

        var tempFiles: ArrayList<File>? = null

        // With no context or no backup file, nothing is read and the map stays empty, which the
        // count check below reports as FAIL_DECRYPT.
        dialog.context?.applicationContext?.let { context ->
            val backupFile = File(dialog.filePath)

            if (backupFile.exists()) {
                try {
                    val password = ServerProvider.zipPassword.value
                    val zipFile = ZipFile(backupFile, password)
                    // Extracts into the app's external cache directory; the listing on the next
                    // line keeps only the four known JSON names from it.
                    zipFile.extractAll(context.externalCacheDir?.path)
                    // filterTo collects into a fresh ArrayList, and finally later uses this same
                    // list to delete the extracted JSON files.
                    tempFiles = context.externalCacheDir?.listFiles()?.filterTo(ArrayList<File>()) { file ->
                        when (file.name) {
                            "etc.json", "mol.json", "live.json", "vod.json" -> true
                            else -> false
                        }
                    }
                    tempFiles?.let {
                        // Files are read only when the number found matches slotNames(4).size;
                        // otherwise the map stays empty and run ends with FAIL_DECRYPT.
                        if (it.size == slotNames(4).size) {
                            it.forEach { file ->
                                when (file.name) {
                                    "etc.json" -> {
                                        restoreJsons["etc.json"] = file.readText()
                                    }
                                    "mol.json" -> {
                                        restoreJsons["mol.json"] = file.readText()
                                    }
                                    "live.json" -> {
                                        restoreJsons["live.json"] = file.readText()
                                    }
                                    "vod.json" -> {
                                        restoreJsons["vod.json"] = file.readText()
                                    }
                                }
                            }
                        }
                    }
                } catch (e: ZipException) {
                    // A wrong password or a damaged archive ends up here and is only logged. Other
                    // exceptions, such as a failed readText, are not caught, and they leave run
                    // after finally has run.
                    LogUtil.logError2("RestoreDialog", e.message)
                } finally {
                    // Runs on success and on failure, so the decrypted JSON copies do not stay in
                    // the cache once their text is in memory.
                    tempFiles?.forEach(File::delete)
                }
            }
        }
        // Suspends the coroutine for one second without blocking the thread, before the result of
        // extraction is checked.
        delay(1000)

        // Any count other than four ends the step here before dbMgr is touched, including the
        // empty map left by a zip error.
        if (restoreJsons.isEmpty() || restoreJsons.size != 4) {
            LogUtil.logError2("RestoreDialog", "startRestore restore json empty")
            resultStatus = RestoreStatus.FAIL_DECRYPT
            return resultStatus
        }

        // HashMap keys do not keep insertion order, so the order of state values and progress
        // steps follows hash order. With all four branches, progress still ends at 30 (10 + 4 ×
        // 5). A failed preparation does not stop the loop.
        restoreJsons.keys.forEach {
            delay(10)

            var prepareResult = false

            when (it) {
                "etc.json" -> {
                    dialog.state = 3
                    progress += 5
                    dialog.updateProgress(progress = progress)

                    // The !! holds because the key comes from the map's own key set.
                    prepareResult = dialog.dbMgr.prepareEtc(json = restoreJsons[it]!!)
                    TextBuilders.appendAndLogDebug(StringBuilder("startRestore prepare etc result:"), prepareResult, "RestoreDialog")
                    if (!prepareResult) resultStatus = RestoreStatus.FAIL_PREPARE
                }
                "live.json" -> {
                    dialog.state = 4
                    progress += 5
                    dialog.updateProgress(progress = progress)

                    val json = restoreJsons[it]!!
                    val dbMgr = dialog.dbMgr
                    MClog.r("BackupRestoreDbMgr", "prepareLive start")
                    // Each array is parsed and assigned in turn. If a later one throws, the lists
                    // already assigned stay set on dbMgr while the branch reports false.
                    prepareResult = try {
                        // parse throws on malformed text, and asJsonObject throws when the top
                        // level is not an object; the catch below turns both into false.
                        val jsonObject = JsonParser().parse(json).asJsonObject
                        val channelAudioArr = jsonObject.getAsJsonArray("channel_opt_audio")
                        dbMgr.liveChannelAudioOpts = dbMgr.parseList(channelAudioArr, LiveOptChannelAudioEntity::class.java)
                        val channelHiddenArr = jsonObject.getAsJsonArray("channel_opt_hidden")
                        dbMgr.liveChannelHiddenOpts = dbMgr.parseList(channelHiddenArr, LiveOptChannelHiddenEntity::class.java)
                        val channelLockArr = jsonObject.getAsJsonArray("channel_opt_lock")
                        dbMgr.liveChannelLockOpts = dbMgr.parseList(channelLockArr, LiveOptChannelLockEntity::class.java)
                        val channelSubtitleArr = jsonObject.getAsJsonArray("channel_opt_subtitle")
                        dbMgr.liveChannelSubtitleOpts =
                            dbMgr.parseList(channelSubtitleArr, LiveOptChannelSubtitleEntity::class.java)
                        val favEditHistoryArr = jsonObject.getAsJsonArray("fav_edit_history")
                        dbMgr.liveFavEditHistories = dbMgr.parseList(favEditHistoryArr, LiveFavEditHistoryEntity::class.java)
                        val favChannelArr = jsonObject.getAsJsonArray("favorite_channel")
                        // Favorite channels go through their own parser instead of the generic
                        // parseList.
                        dbMgr.liveFavoriteChannels = dbMgr.parseFavoriteChannels(favChannelArr)
                        val favGroupArr = jsonObject.getAsJsonArray("favorite_group")
                        dbMgr.liveFavoriteGroups = dbMgr.parseList(favGroupArr, LiveFavoriteGroupEntity::class.java)
                        val groupHiddenArr = jsonObject.getAsJsonArray("group_opt_hidden")
                        dbMgr.liveGroupHiddenOpts = dbMgr.parseList(groupHiddenArr, LiveOptGroupHiddenEntity::class.java)
                        val groupLockArr = jsonObject.getAsJsonArray("group_opt_lock")
                        dbMgr.liveGroupLockOpts = dbMgr.parseList(groupLockArr, LiveOptGroupLockEntity::class.java)
                        val groupPinGroupArr = jsonObject.getAsJsonArray("group_opt_pingroup")
                        dbMgr.livePinGroupOpts = dbMgr.parseList(groupPinGroupArr, LiveOptPinGroupEntity::class.java)
                        MClog.r("BackupRestoreDbMgr", "prepareLive success")
                        true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MClog.r("BackupRestoreDbMgr", "etcRestore exception:$e")
                        MClog.r("BackupRestoreDbMgr", "prepareLive fail")
                        false
                    }
                    // As with etc and mol, a false live result sets FAIL_PREPARE.
                    TextBuilders.appendAndLogDebug(StringBuilder("startRestore prepare live result:"), prepareResult, "RestoreDialog")
                    if (!prepareResult) resultStatus = RestoreStatus.FAIL_PREPARE
                }
                "vod.json" -> {
                    dialog.state = 5
                    progress += 5
                    dialog.updateProgress(progress = progress)

                    val json = restoreJsons[it]!!
                    val dbMgr = dialog.dbMgr
                    MClog.r("BackupRestoreDbMgr", "prepareVod start")
                    // Follows the same pattern as live: any exception from parsing or from
                    // parseList becomes false, and lists assigned before it stay on dbMgr.
                    prepareResult = try {
                        val jsonObject = JsonParser().parse(json).asJsonObject
                        val groupArr = jsonObject.getAsJsonArray("opt_group")
                        dbMgr.vodGroupOpts = dbMgr.parseList(groupArr, VodOptGroupEntity::class.java)
                        val contentArr = jsonObject.getAsJsonArray("opt_content")
                        dbMgr.vodContentOpts = dbMgr.parseList(contentArr, VodOptContentEntity::class.java)
                        val pinGroupArr = jsonObject.getAsJsonArray("opt_pin_group")
                        dbMgr.vodPinGroupOpts = dbMgr.parseList(pinGroupArr, VodOptPinGroupEntity::class.java)
                        val favoriteArr = jsonObject.getAsJsonArray("favorite")
                        dbMgr.vodFavorites = dbMgr.parseList(favoriteArr, VodFavoriteEntity::class.java)
                        val historyArr = jsonObject.getAsJsonArray("history")
                        dbMgr.vodHistories = dbMgr.parseList(historyArr, VodHistoryEntity::class.java)
                        true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MClog.r("BackupRestoreDbMgr", "etcRestore exception:$e")
                        MClog.r("BackupRestoreDbMgr", "prepareVod end")
                        false
                    }
                    // As with live, a false vod result sets FAIL_PREPARE.
                    TextBuilders.appendAndLogDebug(StringBuilder("startRestore prepare vod result:"), prepareResult, "RestoreDialog")
                    if (!prepareResult) resultStatus = RestoreStatus.FAIL_PREPARE
                }
                "mol.json" -> {
                    dialog.state = 6
                    progress += 5
                    dialog.updateProgress(progress = progress)

                    // The raw mol text is stored on the dialog before the check, so it is kept
                    // whether or not the MAC matches.
                    dialog.backupJson = restoreJsons[it]!!
                    Logger.d("RestoreDialog", "prepareMol molJsonText:" + dialog.backupJson)
                    // The MAC check runs only when AppUtils.findSimulMacFile() returns null. Otherwise mol is
                    // accepted without it.
                    prepareResult = if (AppUtils.findSimulMacFile() == null) {
                        // the backup is only accepted on the device whose MAC it was made on
                        val mac = JSONObject(dialog.backupJson).getString("mac")
                        val deviceMac = SystemUtils.getMacAddress()
                        MClog.d("RestoreDialog", "prepareMol mac:$mac, deviceMac:$deviceMac")
                        // Plain string equality: the stored MAC must match the device value
                        // character for character, including letter case.
                        mac == deviceMac
                    } else {
                        true
                    }
                    TextBuilders.appendAndLogDebug(StringBuilder("startRestore prepare mol result:"), prepareResult, "RestoreDialog")
                    if (!prepareResult) resultStatus = RestoreStatus.FAIL_PREPARE
                }
            }
        }

        // no servers, or only a single server of type 8192, counts as an empty server list
        val servers: List<ServerEntity>? = dialog.dbMgr.servers
        // isNullOrEmpty lets the compiler treat servers as non-null on the right-hand side. For
        // example, two servers where one has type 8192 do not count as empty.
        val isEmpty =
            servers.isNullOrEmpty() ||
                    (servers.size == 1 && servers[0].serverType == 8192)
        if (isEmpty) {
            // Overrides any earlier FAIL_PREPARE, so an empty server list is reported even when a
            // JSON file also failed.
            resultStatus = RestoreStatus.FAIL_EMPTY_SERVER
        }

        // At this point the result is SUCCESS_STEP1, FAIL_PREPARE or FAIL_EMPTY_SERVER;
        // FAIL_DECRYPT has already returned early above.
        return resultStatus
    }


}
