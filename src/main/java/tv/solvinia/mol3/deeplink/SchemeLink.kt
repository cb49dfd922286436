/*
 * Routes an incoming Intent to the first handler that accepts it, tried in a fixed order: global
 * search, channel-type links, alarm and sports actions. Most accepting paths end by starting
 * MolService with an action that names how the app was reached, copying the intent's extras; a web
 * link for some channel kinds opens the intro screen instead. VOD links first pass through a
 * recording check. start returns false when no handler accepts the intent.
 */
package tv.solvinia.mol3.deeplink

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.dialog3.RecordInterruptDialog
import app.live3.LiveManager
import app.screen.AppUtils
import app.screen.Logger2
import pool.MathUtil
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.quaveBex.QuaveBexManager

object SchemeLink {
    private const val TAG = "SchemeLink"

    @JvmStatic
    fun start(activity: FragmentActivity, intent: Intent): Boolean {
        // Short-circuiting means only the first handler returning true acts, so the order decides
        // which handler wins when an intent could match several.
        return handleGlobalSearch(activity, intent) ||
                handleQuaveBex(activity, intent) ||
                handleAlarm(activity, intent) ||
                handleSport(activity, intent)
    }

    /**
     * Accepts only ACTION_VIEW intents whose data URI has source=TvSearch; the uniqueId query
     * value is copied into the extras as unique_channel_id before gotoLive.
     */
    private fun handleGlobalSearch(activity: FragmentActivity, intent: Intent): Boolean {
        if (Intent.ACTION_VIEW == intent.action) {
            val url = intent.data ?: return false
            val src = url.getQueryParameter("source")
            if ("TvSearch" == src) {
                Log.d(TAG, "handleGlobalSearch: $url")
                intent.putExtra("unique_channel_id", url.getQueryParameter("uniqueId"))
                gotoLive(activity, intent)
                return true
            }
        }
        return false
    }

    /**
     * The type comes from the channel_type extra when it is zero or more; otherwise the intent
     * counts as a web link and the type comes from the URI path. With no data URI, type stays -1
     * and is still looked up.
     */
    private fun handleQuaveBex(activity: FragmentActivity, intent: Intent): Boolean {
        var type = -1
        var isWebLink = false
        val typeByExtra = intent.getIntExtra("channel_type", -1)
        if (typeByExtra < 0) {
            isWebLink = true
            val url = intent.data
            if (url != null) {
                // Takes the type from the second path segment. Fewer than two segments or a
                // non-numeric segment returns false.
                type = url.pathSegments.getOrNull(1)?.toIntOrNull() ?: return false
            }
        } else {
            type = typeByExtra
        }
        // The ordinal of the matched channel kind picks the route: 1 and 6 go live, or to the
        // intro screen for web links; 2 to 5 go to VOD handling; anything else rejects the intent.
        when (MathUtil.ordinal(QuaveBexManager.ChannelOps.fromType(type))) {
            1, 6 -> {
                if (isWebLink) {
                    AppUtils.startIntroActivity(0, activity)
                } else {
                    gotoLive(activity, intent)
                }
            }
            2, 3, 4, 5 -> {
                handleVodContentsSelected(activity, intent)
            }
            else -> return false
        }
        return true
    }

    private fun handleAlarm(activity: FragmentActivity, intent: Intent): Boolean {
        if ("tv.solvinia.mol3.alarm.ACTION_ALARM_START" == intent.action) {
            startMolService(activity, "tv.solvinia.mol3.alarm.ACTION_ALARM_START", intent.extras)
            return true
        }
        return false
    }

    private fun handleSport(activity: FragmentActivity, intent: Intent): Boolean {
        if ("tv.solvinia.mol3.sports.ACTION_SPORTS_ALARM_START" != intent.action) {
            return false
        }
        startMolService(activity, "tv.solvinia.mol3.sports.ACTION_SPORTS_ALARM_START", intent.extras)
        return true
    }

    /**
     * Without extras, the requested action is replaced by ACTION_STARTED_BY_LIVE, so the caller's
     * action only arrives when the intent carries a bundle.
     */
    private fun startMolService(activity: FragmentActivity, str: String, bundle: Bundle?) {
        val intent = Intent(activity, MolService::class.java)
        if (bundle != null) {
            intent.action = str
            intent.putExtras(bundle)
        } else {
            Logger2.logInfo(TAG, "$str has no extras")
            intent.action = "ACTION_STARTED_BY_LIVE"
        }
        activity.startService(intent)
    }

    /**
     * While recording, the gate gets two callbacks: one continues to VOD, the other sends the task
     * to the back and finishes the activity.
     */
    private fun handleVodContentsSelected(activity: FragmentActivity, intent: Intent) {
        if (LiveManager.getRecController().isRecording()) {
            RecordInterruptDialog.RecordInterruptGate.showIfNeeded(activity, 3, { launchVodFromLambda(activity, intent) }, { sendToBackAndFinish(activity) })
        } else {
            gotoVod(activity, intent)
        }
    }

    fun launchVodFromLambda(activity: FragmentActivity, intent: Intent) {
        gotoVod(activity, intent)
    }

    /**
     * moveTaskToBack(true) moves the task behind others even when this activity is not its root,
     * and then the activity finishes.
     */
    fun sendToBackAndFinish(activity: FragmentActivity) {
        activity.moveTaskToBack(true)
        activity.finish()
    }

    private fun gotoLive(activity: FragmentActivity, intent: Intent) {
        startMolService(activity, "ACTION_STARTED_BY_RECENT_LIVE", intent.extras)
    }

    private fun gotoVod(activity: FragmentActivity, intent: Intent) {
        startMolService(activity, "ACTION_STARTED_BY_RECENT_VOD", intent.extras)
    }
}
