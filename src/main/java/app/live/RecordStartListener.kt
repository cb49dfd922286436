/*
 * Starts a recording once the EPG for a channel has been read, using the first EPG entry for its
 * length and name. On success it clears pending standby work; otherwise it shows a record error on
 * the activity.
 */
package app.live

import android.text.format.DateUtils
import app.live3.LiveManager
import app.screen.Logger
import epg.EpgReader
import tv.solvinia.mol3.alarm.AlarmScheduler as AlarmMgr
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.view.LiveActivity

class RecordStartListener(
    private val activity: LiveActivity,
    private val requestCode: String,
) : EpgReader.EpgReadListener {
    override fun onEpgRead(
        channel: Channel,
        epgList: List<Epg>,
        requestTimeMs: Long,
        offsetMs: Long,
        isEpgAllWaiting: Boolean,
    ) {
        val epg = if (epgList.isEmpty()) null else epgList[0]
        // Time left in the current program, from its end time plus offset, or 120 minutes when
        // there is no EPG entry.
        val durationMs = if (epg != null) (epg.baseEndTime + epg.offsetMs - System.currentTimeMillis()) else 120 * DateUtils.MINUTE_IN_MILLIS
        val mod = durationMs / 1000 % 60
        // Rounds up to the next whole minute. For example, 754,300 ms is 754 s, so mod is 34,
        // giving 754,300 − 34,000 + 60,000 = 780,300 ms. A negative duration gives a mod of zero
        // or less and is left as is.
        val offset = if (mod > 0) durationMs - mod * 1000 + DateUtils.MINUTE_IN_MILLIS else durationMs

        if (LiveManager.getRecController().onProgramSelected(
                activity, requestCode, channel,
                if (epg == null) channel.name else epg.name, offset, epg)
        ) {
            // Recording started: cancel a pending turn-off
            Logger.i("AlarmMgr", "cancelTurnOff")
            val standbyController = AlarmMgr.service.standbyController
            Logger.i("alarm_StandbyController", "cancelStandby")
            // A null token removes all callbacks and messages, so every pending action on the
            // standby handler is cleared.
            standbyController.handler.removeCallbacksAndMessages(null)
        } else {
            Logger.w("LiveActivity", "startRecord - rec failed - exo rec failed")
            activity.showRecordError(1)
        }
    }
}
