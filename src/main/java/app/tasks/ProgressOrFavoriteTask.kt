/*
 * Applies one int to a target chosen by kind: a typeface failure notice, a progress bar and
 * percent label on the connect screen or the restore dialog, or saving reordered favorite
 * channels. Kinds 0 to 2 have their own branches, and any other value treats the target as the
 * favorite list.
 */
package app.tasks

import android.widget.ProgressBar
import android.widget.TextView
import backup.RestoreDialog
import font.TypefaceHolder
import app.login.BaseConnectProgressFragment
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity

/**
 * Runnable that applies an int value ([progress]) to [target], the action being
 * selected by [kind].
 */
class ProgressOrFavoriteTask(
    private val progress: Int,
    private val kind: Int,
    private val target: Any?,
) : Runnable {
    override fun run() {
        val p = progress
        val t = target
        when (kind) {
            0 -> TypefaceHolder.notifyFailure(t as TypefaceHolder, p)
            1 -> {
                t as BaseConnectProgressFragment
                t.progressBar.progress = p
                // The label is the raw value followed by a space and a percent sign, so 42 shows
                // as "42 %"; p must already be a percentage.
                val percentStr = "$p %"
                t.percentView.text = percentStr
            }
            2 -> {
                t as RestoreDialog
                (t.binding.progressBar as ProgressBar).progress = p
                (t.binding.percentText as TextView).text = "$p %"
            }
            else -> {
                t as ArrayList<LiveFavoriteChannelEntity.FavChannelData>
                // Persist the new position of every channel whose list index changed
                for (favChannelData in t) {
                    // indexOf matches by equality and returns the first match, so equal duplicates
                    // all get the first one's index. Only rows whose index differs from their
                    // stored position are written, with p as the first argument and the current
                    // index as the new position.
                    if (t.indexOf(favChannelData)
                        != favChannelData.position
                    ) {
                        MolProvider.ProviderAccessor.getLiveDb().favoriteChannelDao().updateChannel(p, favChannelData.favChannel.serverId, favChannelData.favChannel.channelType,
                            favChannelData.favChannel.groupId, favChannelData.favChannel.netId, favChannelData.favChannel.tpId, favChannelData.favChannel.tsId, t.indexOf(favChannelData), favChannelData.favChannel.streamId)
                    }
                }
            }
        }
    }
}
