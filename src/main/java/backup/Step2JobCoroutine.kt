/*
 * Second restore step. When restored servers are present, it commits the etc, live and vod
 * databases, each inside its own transaction. It resets the server and EPG update preferences to
 * the restored settings and then runs commitMol. Only the etc commit gates the provider result,
 * and the live and vod outcomes are only logged. The step returns SUCCESS_STEP2 only when both the
 * etc commit and commitMol succeed, and FAIL_COMMIT otherwise.
 */
package backup

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import tv.solvinia.molprovider.util.MClog
import util.AppLog

internal suspend fun RestoreDialog.commitProvider(): RestoreDialog.RestoreStatus {
    var result = RestoreDialog.RestoreStatus.FAIL_COMMIT
    var providerCommit = false
    val successResult = RestoreDialog.RestoreStatus.SUCCESS_STEP2
    updateProgress(40)
    MClog.r("BackupRestoreDbMgr", "commit start")
    val servers = dbMgr.servers
    // A null or empty server list ends the step with FAIL_COMMIT without touching any database or
    // preference.
    if (servers != null && servers.isNotEmpty()) {
        MClog.r("BackupRestoreDbMgr", "etcCommit start")
        var isEtcSuccess = false
        val galveNia = MolProvider.getEtcDatabase()
        // The flag is assigned inside the transaction block, so it is read only after
        // runInTransaction returns.
        galveNia.runInTransaction { isEtcSuccess = dbMgr.commitEtc(galveNia) }
        MClog.r("BackupRestoreDbMgr", "etcCommit end - isSuccess:$isEtcSuccess")
        if (!isEtcSuccess) {
            MClog.e("BackupRestoreDbMgr", "commit server save fail!!!")
            providerCommit = false
        } else {
            // The server repository is refreshed only after the etc commit succeeded.
            MolProvider.getServerRepository().refresh()
            // The four update preferences are removed first and rewritten below only when restored
            // settings exist. When the settings are null, they stay absent.
            PrefMgr.PrefAccess.remove2("pref_server_update_schedule_refresh")
            PrefMgr.PrefAccess.remove2("pref_server_update_time_of_day")
            PrefMgr.PrefAccess.remove2("pref_epg_update_interval")
            PrefMgr.PrefAccess.remove2("pref_epg_update_data_storage")
            // The auto-update status and its request and success times are zeroed whatever the
            // restored settings hold.
            PrefMgr.PrefAccess.writeInt(0, "pref_settings_auto_update_status")
            PrefMgr.PrefAccess.writeLong(0L, "pref_settings_auto_update_request_time")
            PrefMgr.PrefAccess.writeLong(0L, "pref_settings_auto_update_success_time")
            val settingsItem = dbMgr.settings
            if (settingsItem != null) {
                MClog.d("PrefMgr",
                    "restore serverUpdateScheduleRefresh:" + settingsItem.serverUpdateScheduleRefresh)
                MClog.d("PrefMgr", "restore serverUpdateTimeOfDay:" + settingsItem.serverUpdateTimeOfDay)
                MClog.d("PrefMgr", "restore epgUpdateInterval:" + settingsItem.epgUpdateInterval)
                MClog.d("PrefMgr", "restore epgUpdateDataStorage:" + settingsItem.epgUpdateDataStorage)
                PrefMgr.PrefAccess.writeInt(settingsItem.serverUpdateScheduleRefresh, "pref_server_update_schedule_refresh")
                PrefMgr.PrefAccess.writeInt(settingsItem.serverUpdateTimeOfDay, "pref_server_update_time_of_day")
                PrefMgr.PrefAccess.writeInt(settingsItem.epgUpdateInterval, "pref_epg_update_interval")
                PrefMgr.PrefAccess.writeInt(settingsItem.epgUpdateDataStorage, "pref_epg_update_data_storage")
            }
            MClog.r("BackupRestoreDbMgr", "liveCommit start")
            var isLiveSuccess = false
            val liveDb = MolProvider.getLiveDb()
            liveDb.runInTransaction { isLiveSuccess = dbMgr.commitLive(liveDb) }
            MClog.r("BackupRestoreDbMgr", "liveCommit end - isSuccess:$isLiveSuccess")
            MClog.r("BackupRestoreDbMgr", "vodCommit start")
            var isVodSuccess = false
            val vodDb = MolProvider.getVodDb()
            vodDb.runInTransaction { isVodSuccess = dbMgr.commitVod(vodDb) }
            MClog.r("BackupRestoreDbMgr", "vodCommit end - isSuccess:$isVodSuccess")
            MClog.r("BackupRestoreDbMgr", "commit end")
            providerCommit = true
        }
    } else {
        MClog.e("BackupRestoreDbMgr", "---------------------------------------")
        MClog.e("BackupRestoreDbMgr", "commit fail!!! - restore server empty")
        MClog.e("BackupRestoreDbMgr", "---------------------------------------")
        providerCommit = false
    }
    if (!providerCommit) {
        AppLog.log("RestoreDialog", "step2 providerCommit:$providerCommit")
        return result
    }
    // commitMol runs only after the provider commit has succeeded. If it returns false, the
    // FAIL_COMMIT result stays in place.
    val molCommit = commitMol()
    AppLog.log("RestoreDialog", "step2 molCommit:$molCommit")
    if (molCommit) result = successResult
    return result
}
