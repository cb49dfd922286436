/*
 * Gathers two report snapshots at the same time on an IO coroutine scope, copies their fields key
 * by key into two Bundles and logs each Bundle as a Firebase Analytics event. ReportMolDeferred
 * supplies the usage data and ReportSysDeferred supplies the system data. The usage start time and
 * total that UsageTimerTask keeps in preferences are added to the first bundle just before
 * sending. The context field must be set before sendReport runs, because the analytics instance is
 * obtained from it.
 */
package analytics

import android.content.Context
import android.os.Bundle
import app.prefs.Preferences
import app.report.MolReportData
import app.report.SystemReportData
import app.util.AppHelpers
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

object MolReporter {

    /**
     * SupervisorJob stops one failed child from cancelling the scope or its other children. A
     * failure inside either async block is thrown again at its await.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * If sendReport reaches the analytics calls before this is assigned, reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    suspend fun sendReport() {
        // both reports are gathered concurrently before awaiting
        val reportDeferred = scope.async(Dispatchers.IO) { ReportMolDeferred.run() }
        val systemReportDeferred = scope.async(Dispatchers.IO) { ReportSysDeferred.run() }

        // If this await throws, sendReport ends before any event is logged.
        val reportData: MolReportData = reportDeferred.await()
        val systemReportData: SystemReportData = systemReportDeferred.await()

        val bundle = Bundle().apply {
            putInt("backup", reportData.backup)
            putInt("isInstaller", reportData.isInstaller)
            // The eighteen counts are joined by position into one comma string. For example, if
            // every count is 0 except catchupCount = 2, the value is seventeen zeros followed by
            // 2. Inserting or reordering entries changes the meaning of every later position.
            putString(
                "mol_info_countable",
                arrayListOf<String>().apply {
                    add(reportData.alarmRecordingCount.toString())
                    add(reportData.alarmRemindCount.toString())
                    add(reportData.liveFavoriteGroupCount.toString())
                    add(reportData.liveHideGroupCount.toString())
                    add(reportData.livePinGroupCount.toString())
                    add(reportData.liveShowGroupCount.toString())
                    add(reportData.normalRecordingCount.toString())
                    add(reportData.serverPlaylistCount.toString())
                    add(reportData.serverStkCount.toString())
                    add(reportData.serverXtcCount.toString())
                    add(reportData.tvSeriesHideGroupCount.toString())
                    add(reportData.tvSeriesPinGroupCount.toString())
                    add(reportData.tvSeriesShowGroupCount.toString())
                    add(reportData.vodHideGroupCount.toString())
                    add(reportData.vodPinGroupCount.toString())
                    add(reportData.vodShowGroupCount.toString())
                    add(reportData.watchlistCount.toString())
                    add(reportData.catchupCount.toString())
                }.joinToString(",")
            )
            putInt("restore", reportData.restore)
            putInt("backup", reportData.backup)
            putInt("useTuner", reportData.useTuner)
            putString("settingChannelStyle", reportData.settingChannelStyle)
            putInt("settingExtraRecordingTime", reportData.settingExtraRecordingTime)
            putInt("settingLiveAfr", reportData.settingLiveAfr)
            putInt("settingLocalTimeShift", reportData.settingLocalTimeShift)
            putInt("settingLockAdultCategories", reportData.settingLockAdultCategories)
            putInt("settingMenuLanguage", reportData.settingMenuLanguage)
            putInt("settingMenuLock", reportData.settingMenuLock)
            putInt("settingDravaBex", reportData.settingDravaBex)
            putInt("settingPlaybackLimit", reportData.settingPlaybackLimit)
            putString("settingResumePlayback", reportData.settingResumePlayback)
            putInt("settingTvSeriesAfr", reportData.settingTvSeriesAfr)
            putInt("settingVodAfr", reportData.settingVodAfr)
        }

        // System data goes into a separate bundle and is sent as its own event.
        val settingBundle = Bundle().apply {
            putString("mac", systemReportData.mac)
            putInt("googleAccount", systemReportData.googleAccount)
            putString("hdmiInfo", systemReportData.hdmiInfo)
            putString("language", systemReportData.language)
            putInt("networkStorageCount", systemReportData.networkStorageCount)
            putString("networkType", systemReportData.networkType)
            putLong("remainStorage", systemReportData.remainStorage)
            putInt("storageCount", systemReportData.storageCount)
            putString("systemId", systemReportData.systemId)
            putInt("usbStorageCount", systemReportData.usbStorageCount)
            putInt("useBt1Rcu", systemReportData.useBt1Rcu)
            putInt("vpn", systemReportData.vpn)
        }

        // Both values default when the timer has never ticked: an empty start date and a total of
        // 0. Nothing here resets them, so the total keeps growing across reports.
        val startedReportedDate = Preferences.getStringPref("pref_usage_start_time", "")
        val totalUsage = Preferences.preference.getLong("pref_usage_total_time", 0L)

        bundle.putLong("usageTotalTime", totalUsage)
        bundle.putString("startedDate", startedReportedDate)

        // Two separate events are logged, "mol_event" and "setting_event", each built from its own
        // bundle.
        FirebaseAnalytics.getInstance(context).logEvent("mol_event", bundle)
        FirebaseAnalytics.getInstance(context).logEvent("setting_event", settingBundle)

        // Only the first bundle is written to the debug log.
        AppHelpers.logDebug("MOLReporter", "bundle : ${bundle}")
    }
}
