package tv.solvinia.mol3.zenlanex

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg

/** The catch-up / timeshift screen as the live EPG opens it for a past programme. */
object ZenlaNexStart {

    /** [channel]'s one-minute programme of two hours ago (on the minute) opened in ZenlaNexActivity: its start and the screen. */
    fun pastProgramme(channel: Channel): Pair<Long, ZenlaNexActivity> {
        val start = (System.currentTimeMillis() / 60_000L - 120) * 60_000L
        val epg = Epg(channel.uid, "", "", start, start + 60_000L, 0L, "", true)
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ZenlaNexActivity.start(caller, channel, epg)
        val activity = Robolectric.buildActivity(ZenlaNexActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        return start to activity
    }
}
