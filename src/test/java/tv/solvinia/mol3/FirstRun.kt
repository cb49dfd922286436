package tv.solvinia.mol3

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import app.live.group.TnServer
import app.live2.ChannelType
import app.live3.LiveManager
import app.tuner.TunerChannelData
import app.prefs.Preferences
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.alarm.AlarmService
import org.robolectric.shadows.ShadowAppTask
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.onboarding.OnBoardingActivity

/** Test setup for the app's task and for the state its first run leaves. */
object FirstRun {

    /** Makes the app's one task based on [base], as app.di.BaseActivity's check reads it. */
    fun taskBasedOn(app: Application, base: Class<out Activity>) {
        val task = ShadowAppTask.newInstance()
        shadowOf(task).setTaskInfo(ActivityManager.RecentTaskInfo().apply {
            baseActivity = ComponentName(app, base)
        })
        shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(task))
    }

    /** The launcher's start on a new install, as StartTest follows it: MolService loads the channels and opens onboarding (the EULA). */
    fun startToOnboarding(app: Application): OnBoardingActivity {
        taskBasedOn(app, IntroActivity::class.java)
        Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        idleUntil { shadowOf(app).peekNextStartedService() != null }
        val service = Robolectric.buildService(MolService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        idleUntil { service.channelLoaded }
        return Robolectric.buildActivity(OnBoardingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** What the start has done before onboarding opens the content manager: the EULA accepted, the live player made. */
    fun beforeOnboarding(app: Application) {
        Preferences.setIntPref(1, "pref_onboarding_eura")
        LiveManager.instance.createPlayer(app)
    }

    /**
     * As after a first run: the EULA accepted, the live screen is the task's base, and the channels are loaded
     * (MolService's LiveInitTask marks the app initialized and makes the live player and its data cleaner then).
     */
    fun done(app: Application) {
        Preferences.setIntPref(1, "pref_onboarding_eura")
        taskBasedOn(app, LiveActivity::class.java)
        MyTvOnlineApp.initialized = true
        LiveManager.instance.createPlayer(app)
        LiveManager.instance.dataCleaner = LiveManager.instance.InvalidDataCleaner()
    }

    /** The tuner's TV channels [names] (numbers 1, 2 ...) as a scan leaves them in the live channel list. */
    fun tunerChannels(vararg names: String) = LiveManager.instance.channelMgr.tunerGroups.run {
        groupStore = TnServer("Tuner", 0, 0, true, 0L).apply { initGroups() }
        val data = names.mapIndexed { i, name -> TunerChannelData(i + 1L, ChannelType.TV, i + 1, i + 1, i + 1, name, 1, 0, 0, 474000, 8, 21 + i) }
        kotlin.concurrent.thread { loadChannels(ArrayList(data)) }.join()
        getGroup(ChannelType.TV)!!.channels
    }

    /** AlarmService as the app starts it at launch, bound to the alarm scheduler, its alarms loaded. */
    fun startAlarmService(app: Application): AlarmService {
        val name = ComponentName(app, AlarmService::class.java)
        shadowOf(app).declareComponentUnbindable(name)
        val service = Robolectric.buildService(AlarmService::class.java).create().get()
        AlarmScheduler.serviceConnection.onServiceConnected(name, service.onBind(null))
        val deadline = System.currentTimeMillis() + 30_000
        while (!AlarmScheduler.isStarted && System.currentTimeMillis() < deadline) {
            shadowOf(service.alarmHandler.looper).idle()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return service
    }
}
