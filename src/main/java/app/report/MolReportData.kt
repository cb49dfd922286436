/*
 * init fills every field of one report in turn: counters kept in preferences, the installer state,
 * alarms by type, sources and group options from the live manager and the VOD database, then
 * settings reduced to 0/1 flags, numbers or strings. Until init returns, each field keeps its
 * starting value of 0 or an empty string, so a report read early carries those. init is a suspend
 * function and has to be called from a coroutine.
 */
package app.report

import alarm.support.AlarmDao
import android.content.Context
import android.preference.PreferenceManager
import app.config.installer.InstallerManager
import app.live.group.PlaylistServer
import app.live.group.StalkerServer
import app.live.group.XtcServer
import app.live2.ChannelType
import app.live3.LiveManager
import app.prefs.Preferences
import app.prefs2.PrefBackup.Settings2
import app.prefs2.PrefBackup.Settings2.AfrSettings.AfrSection
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.molprovider.module.db.MolProvider
import watchlist.WatchlistMgr

/**
 * The app-usage figures of the usage report: use of backup and restore, installer mode, alarms,
 * recordings, catch-up plays, sources by kind, favourite groups, tuner channels and the main
 * settings.
 * Values are gathered by init, one object per report.
 */
class MolReportData {
    var backup: Int = 0
    var restore: Int = 0
    /**
     * 1 when the installer config exists, else 0; the other fields that init sets with if/else use
     * the same 1/0 form.
     */
    var isInstaller: Int = 0
    var alarmRecordingCount: Int = 0
    var alarmRemindCount: Int = 0
    var normalRecordingCount: Int = 0
    var catchupCount: Int = 0
    var serverPlaylistCount: Int = 0
    var serverStkCount: Int = 0
    var serverXtcCount: Int = 0
    var liveFavoriteGroupCount: Int = 0
    var liveHideGroupCount: Int = 0
    var livePinGroupCount: Int = 0
    var liveShowGroupCount: Int = 0
    var vodHideGroupCount: Int = 0
    var vodPinGroupCount: Int = 0
    var vodShowGroupCount: Int = 0
    var tvSeriesHideGroupCount: Int = 0
    var tvSeriesPinGroupCount: Int = 0
    var tvSeriesShowGroupCount: Int = 0
    var watchlistCount: Int = 0
    var useTuner: Int = 0
    var settingChannelStyle: String = ""
    var settingExtraRecordingTime: Int = 0
    var settingLiveAfr: Int = 0
    var settingVodAfr: Int = 0
    var settingTvSeriesAfr: Int = 0
    var settingLocalTimeShift: Int = 0
    var settingLockAdultCategories: Int = 0
    var settingMenuLanguage: Int = 0
    var settingMenuLock: Int = 0
    var settingDravaBex: Int = 0
    var settingPlaybackLimit: Int = 0
    var settingResumePlayback: String = ""

    suspend fun init(context: Context) {
        // counters kept by the features themselves
        backup = Preferences.getIntPref(0, "pref_report_use_backup")
        restore = Preferences.getIntPref(0, "pref_report_use_restore")
        normalRecordingCount = Preferences.getIntPref(0, "pref_report_normal_recording_count")
        catchupCount = Preferences.getIntPref(0, "pref_report_catchup_play_count")

        isInstaller = if (InstallerManager.configExists) 1 else 0

        // alarm type 1 starts a recording, type 0 reminds; until the alarm service has loaded them, they are read where it loads them from
        val alarms = if (AlarmScheduler.isStarted) AlarmScheduler.getAlarmItems()
            else AlarmDao.AlarmRepository(context).getAlarmItems()
        // An alarm whose type is neither 0 nor 1 falls in neither count, so the two counts
        // together can be less than the number of alarms.
        alarmRecordingCount = alarms.count { it.alarmData.type == 1 }
        alarmRemindCount = alarms.count { it.alarmData.type == 0 }

        // The channel manager comes from the LiveManager singleton, so these counts show whatever
        // sources are loaded when init runs.
        val channelMgr = LiveManager.instance.channelMgr
        val servers = channelMgr.ottServers.servers
        // A server of none of these three kinds is not counted, so the three totals can add up to
        // less than servers.size.
        serverPlaylistCount = servers.count { it is PlaylistServer }
        serverStkCount = servers.count { it is StalkerServer }
        serverXtcCount = servers.count { it is XtcServer }
        liveFavoriteGroupCount = channelMgr.favorites.tvGroups.size
        // live groups: hidden by the user, pinned, and shown on the enabled sources
        liveHideGroupCount = MolProvider.getLiveDatabase().liveOptGroupHiddenDao().findAll().size
        livePinGroupCount = channelMgr.favoriteInfo.pinnedTvGroups.size
        liveShowGroupCount = channelMgr.ottServers.getGroups(ChannelType.TV).size
        // VOD (type 0) and series (type 1) group options: hidden, pinned, and stored as shown
        val vodDb = MolProvider.ProviderAccessor.getVodDb()
        val optGroups = vodDb.optGroupDao().getAll()
        val pinGroups = vodDb.optPinGroupDao().getAll()
        // hidden is compared only with 1 and 0, so a row holding any other value counts as neither
        // hidden nor shown.
        vodHideGroupCount = optGroups.count { it.vodType == 0 && it.hidden == 1 }
        vodShowGroupCount = optGroups.count { it.vodType == 0 && it.hidden == 0 }
        vodPinGroupCount = pinGroups.count { it.vodType == 0 }
        tvSeriesHideGroupCount = optGroups.count { it.vodType == 1 && it.hidden == 1 }
        tvSeriesShowGroupCount = optGroups.count { it.vodType == 1 && it.hidden == 0 }
        tvSeriesPinGroupCount = pinGroups.count { it.vodType == 1 }
        watchlistCount = WatchlistMgr.getInstance().watchlists.size
        // 1 when the tuner store has at least one TV or radio channel; if a TV channel is found,
        // the radio check is skipped.
        useTuner = if (channelMgr.tunerStore.hasChannels(ChannelType.TV) || channelMgr.tunerStore.hasChannels(ChannelType.RADIO)) 1 else 0

        settingChannelStyle = Settings2.getEntries()
        settingExtraRecordingTime = Settings2.getDvrExtraRecTime()
        settingLiveAfr = if (AfrSection.LIVE.isEnabled()) 1 else 0
        settingVodAfr = if (AfrSection.VOD.isEnabled()) 1 else 0
        settingTvSeriesAfr = if (AfrSection.SERIES.isEnabled()) 1 else 0
        settingLocalTimeShift = if (Settings2.isLocalTimeshiftEnabled()) 1 else 0
        settingLockAdultCategories = if (Settings2.ParentLockSettings.isAdultGroupLocked()) 1 else 0
        // Read from the default shared preferences directly rather than through Preferences; when
        // the key is missing, 924 is reported as given here.
        settingMenuLanguage = PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_settings_language_system", 924)
        settingMenuLock = Preferences.getIntPref(0, "pref_settings_parent_menu_lock_onoff")
        // Only whether a user name is set is reported, never the name itself.
        settingDravaBex = if (Settings2.getDravaBexUserName().isNotEmpty()) 1 else 0
        // A limit string that does not parse as an Int is reported as 0; "30" gives 30.
        settingPlaybackLimit = Settings2.getPlaybackLimit().toIntOrNull() ?: 0
        // Whatever getPlaybackResume returns is stored as its toString text.
        settingResumePlayback = Settings2.getPlaybackResume().toString()
    }
}
