/*
 * A BroadcastReceiver that handles TV provider broadcasts about this app's preview programs. Work
 * happens in a GlobalScope coroutine, so onReceive returns before any of it runs. On
 * INITIALIZE_PROGRAMS it only logs. When a preview program is made non-browsable, it queries every
 * preview program published by this package, finds the one whose id is in the broadcast extras,
 * and reads and logs the channel type and VOD id from that program's intent extras.
 */
package tv.solvinia.mol3.quaveBex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.tv.TvContract
import androidx.tvprovider.media.tv.PreviewProgram
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.util.AppHelpers

class QuaveBexReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent ends the broadcast with no work.
        if (intent == null || context == null) return
        GlobalScope.launch {
            when(intent.action) {
                TvContract.ACTION_INITIALIZE_PROGRAMS -> {
                    AppHelpers.logDebug("QuaveBexReceiver", "Handling INITIALIZE_PROGRAMS broadcast")
                }
                TvContract.ACTION_PREVIEW_PROGRAM_BROWSABLE_DISABLED -> {
                    intent.extras?.let {
                        // Bundle.getLong returns 0 when the extra is absent, so a broadcast
                        // without an id matches no program unless one has id 0.
                        val previewProgramId = it.getLong(TvContract.EXTRA_PREVIEW_PROGRAM_ID)

                        // All preview programs published by this package
                        val programs = ArrayList<PreviewProgram>()
                        // Limits the query to rows owned by this app's package.
                        val selection = "package_name='${QuaveBexManager.packageName}'"
                        // When appContext is null, the list stays empty and the lookup below finds
                        // nothing.
                        QuaveBexManager.appContext?.let { appContext ->
                            try {
                                val cursor = appContext.contentResolver.query(
                                    QuaveBexManager.getQuaveBexHelper().previewProgramsUri(),
                                    PreviewProgram.PROJECTION,
                                    selection,
                                    null,
                                    null
                                )
                                if (cursor != null) {
                                    // moveToFirst returns false on an empty cursor, so the
                                    // do-while runs only when there is a row, and it reads each
                                    // row exactly once.
                                    if (cursor.moveToFirst()) {
                                        do {
                                            programs.add(PreviewProgram.fromCursor(cursor))
                                        } while (cursor.moveToNext())
                                    }
                                    cursor.close()
                                }
                            } catch (e: IllegalArgumentException) {
                                AppHelpers.logDebug(
                                    QuaveBexManager.TAG,
                                    "Error retrieving preview programs $e "
                                )
                            }
                        }

                        // If several rows share the id, the first one in cursor order is used.
                        programs.firstOrNull { program -> program.id == previewProgramId }?.let { row ->
                            row.intent?.extras?.let { bundle ->

                                val type = bundle.getInt("channel_type")
                                val vodId = bundle.getString("vod_id")
                                AppHelpers.logDebug("QuaveBexReceiver", "type >> $type  vodId >> $vodId")

                                if (QuaveBexManager.getChannelType(type).ordinal == 3) {
                                    val vodSeasonId = bundle.getString("vod_season_id")
                                    val episodeId = bundle.getString("episode_id")
                                }
                            }
                        }
                    }
                }
                TvContract.ACTION_WATCH_NEXT_PROGRAM_BROWSABLE_DISABLED -> {
                    intent.extras?.let {
                        val previewProgramId = it.getLong(TvContract.EXTRA_PREVIEW_PROGRAM_ID)
                    }
                }
            }
        }
    }
}
