/*
 * Declares what a playback provider must supply: the phases it handles, loading of subtitle tracks
 * through success and error callbacks, capability flags, the user agent, error handling, and
 * source and position persistence. The implementations shown acquire resources in attachContext
 * and release them in onDestroy.
 */
package app.factory

import android.util.Pair
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import app.codec.SubtitleSource
import app.filter.Playback
import app.state.Outcome
import app.state.Phase
import kotlinx.coroutines.flow.Flow
import tv.solvinia.mol3.vod.ui.dravabex.core.SourceInfo

internal interface SubtitleProvider {

    val options: Set<Phase>

    fun getSourceTypes(): Set<Outcome>

    fun createTrack(uri: String, realUri: String, language:String): SubtitleSource?

    fun loadSubtitles(sourcePair: Pair<Playback, String>, onLoaded: (List<SubtitleSource>) -> Unit, onError: () -> Unit)

    fun isPausable(): Boolean

    fun isSeekable():Boolean

    fun isOnlineAvailable(): Boolean

    fun getSourceInfo(playback: Playback): SourceInfo

    val userAgent: String

    suspend fun handleError(throwable: Throwable): Boolean

    suspend fun observeSources(savedStateHandle: SavedStateHandle): Flow<Playback>

    /**
     * The implementations shown return false when they store no position.
     */
    suspend fun savePlaybackPosition(playback: Playback, position: Long, totalPosition: Long, stopReason: Long): Boolean

    fun isLive():Boolean

    fun attachContext(activity: FragmentActivity)

    fun onDestroy()

}
