package tv.solvinia.mol3.vod.ui.playback

import afr.AfrView
import android.os.Bundle
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import app.dialog3.BaseBlurDialogFragment
import app.dialog3.DelayType
import app.dialog3.OneButtonDialogFragment
import app.dialog.list.ListDialogItem
import app.filter.Playback
import app.vod.InjectableFragment
import app.vod.MediaQueueSizeWatcher
import app.vod.OpenPlaybackDialog
import app.vod.PlaybackKeyListener
import app.vod.PlaybackQueueSubscription
import app.vod.SubscriptUiStateCollector
import app.vod.TrackRestoredSubscription
import app.vod.subscriptAfrState
import app.vod.subscriptAudioCodecRestricted
import app.vod.subscriptControllerState
import app.vod.subscriptMediaQueue
import app.player.ExoPlayerController
import app.aspect.AspectRatio
import app.codec.Track
import app.prefs.Preferences
import com.google.android.exoplayer2.ui.StyledPlayerView
import display.SurfaceSource
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import androidx.core.os.bundleOf
import app.hilt.DravaBexDialogFragment
import app.player.ui.InfoDialogFragment
import app.player.ui.OptionMenuDismissListener
import app.vod.SubtitleSelectionListener
import playback.error.PlaybackErrorDialog
import playback.ui.PlaybackQueueAdapter
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.player.ControlBarLayout
import tv.solvinia.mol3.player.OptionButtonLayout
import tv.solvinia.mol3.player.PlaybackInfoLayout
import tv.solvinia.mol3.player.PlayerTitleLayout

/**
 * The VOD player screen. It drives the controller held by [PlaybackViewModel]: the controller's
 * view is put into the player container, the view model's states are applied to the player UI,
 * and the queue of the policy's items is shown as the content list once it holds more than one.
 */
class PlaybackFragment : InjectableFragment(), SurfaceSource {

    val viewModel: PlaybackViewModel by viewModels()

    /** The last state applied to the views; each new state is compared with it. */
    var api25UiState = PlaybackViewModel.UiState(
        PlaybackViewModel.UiPlaybackState.Idle,
        PlaybackViewModel.UiPositionState(),
        false,
        false,
        null,
    )

    /** The error dialog while it is shown; cleared when it is dismissed. */
    var oneButtonDialog: BaseBlurDialogFragment? = null

    val adapter = PlaybackQueueAdapter { playback ->
        viewModel.onWrapperChanged(PlaybackViewModel.PlaybackWrapper(playback))
    }

    /** Emits once, when the queue's first load has finished. */
    val onetimePagesUpdatedCallbackFlow: Flow<Unit> =
        adapter.loadStateFlow
            .filter { it.refresh is LoadState.NotLoading && adapter.itemCount > 0 }
            .map { }
            .take(1)

    val playViewContainer: FrameLayout get() = playerViewContainer
    val loadingView: View get() = playbackLoading
    val infoBar: InfoBar get() = InfoBar(playbackInfoLayout)
    val controlBar: ControlBarLayout get() = controllerBar
    val bottomBar: PlayerTitleLayout get() = titleLayout

    /** The info layout's AFR icon, which shows the auto-frame-rate state. */
    override val view: AfrView get() = playbackInfoLayout.afrIconView

    /** The frame rate of the video now playing (read by the AFR requester); 0 while none is known. */
    override val aspectRatio: Double
        get() {
            val rate = (viewModel.getController().value as? ExoPlayerController)?.player?.videoFormat?.frameRate ?: return 0.0
            return if (rate > 0f) rate.toString().toDouble() else 0.0
        }

    /** The player view's video surface, for the display's frame-rate request. */
    override val surface: Surface
        get() = ((viewModel.getController().value.view as StyledPlayerView).videoSurfaceView as SurfaceView).holder.surface

    /** Write access to the info layout's texts. */
    class InfoBar(private val layout: PlaybackInfoLayout) {
        var title: String = ""
            set(value) {
                field = value
                layout.setTitle(value)
            }
        var breadcrumb: String = ""
            set(value) {
                field = value
                layout.setBreadcrumb(value)
            }
        var desc: String = ""
            set(value) {
                field = value
                layout.setDesc(value)
            }

        fun setTvChannelLogo(url: String) = layout.setTvChannelLogo(url)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.attach(requireActivity())
        val scope = viewLifecycleOwner.lifecycleScope
        scope.launch { subscriptControllerState(this@PlaybackFragment) }
        scope.launch { SubscriptUiStateCollector(this@PlaybackFragment)() }
        scope.launch { subscriptAfrState(this@PlaybackFragment) }
        scope.launch { subscriptAudioCodecRestricted(this@PlaybackFragment) }
        scope.launch { subscriptMediaQueue(this@PlaybackFragment) }
        scope.launch { PlaybackQueueSubscription(this@PlaybackFragment).subscribe() }
        scope.launch { MediaQueueSizeWatcher(this@PlaybackFragment).subscribe() }
        scope.launch { TrackRestoredSubscription(this@PlaybackFragment).subscribe() }
    }

    override fun onResume() {
        super.onResume()
        setScreenOn(true)
    }

    override fun onPause() {
        setScreenOn(false)
        super.onPause()
    }

    /** The queue holds more than one item: it is shown below the controls. */
    fun onQueueLoaded(adapter: PlaybackQueueAdapter) {
        showContentList(adapter)
    }

    fun setCurrentPlayback(playback: Playback) {
        adapter.currentPlaying = playback
        adapter.notifyDataSetChanged()
    }

    /** The item after [playback] in the loaded queue, or null when it is the last or not there. */
    fun getNextPlayback(playback: Playback): Playback? {
        val items = adapter.snapshot().items
        val positions = adapter.findPositionsOf(playback)
        if (positions.isEmpty()) return null
        return items.getOrNull(positions.last() + 1)
    }

    fun playNext() {
        val current = viewModel.playbackWrapperState.value.playback
        getNextPlayback(current)?.let {
            viewModel.onWrapperChanged(PlaybackViewModel.PlaybackWrapper(it))
        }
    }

    /** Season and episode of a series item ("S01 E02"); empty for other items. */
    fun getPlaybackTitle(wrapper: PlaybackViewModel.PlaybackWrapper): String {
        val playback = wrapper.playback
        if (playback.seasonNumber == -1 || playback.episodeNumber == -1) return ""
        return String.format(Locale.US, "S%02d E%02d", playback.seasonNumber, playback.episodeNumber)
    }

    fun showErrorDialog() {
        val error = PlaybackErrorDialog(requireContext(), PlaybackKeyListener(this, 2))
        val dialog = OneButtonDialogFragment(
            error.title ?: "",
            error.description,
            error.hint ?: "",
            error.actionLabel ?: "",
            error.iconResId,
        )
        dialog.callback = error.dismissCallback
        dialog.isCancelable = false
        oneButtonDialog = dialog
        showDialog(dialog, "OneButtonDialog")
    }

    /** Closes the dialogs this screen has open. */
    fun dismissDialog() {
        parentFragmentManager.fragments
            .filterIsInstance<DialogFragment>()
            .forEach { it.dismissAllowingStateLoss() }
        oneButtonDialog = null
    }

    fun showMessage(message: String) {
        showToast(message)
    }

    override fun prepareControlBar() {
        controllerBar.seekBar.requestFocus()
    }

    override fun onPlayClicked() {
        val controller = viewModel.getController().value
        if (controller.isPlaying) controller.pause() else controller.resume()
        setPlayState(!controller.isPlaying)
    }

    override fun onRewindClicked() {
        seekBy(-JUMP_MS)
    }

    override fun onForwardClicked() {
        seekBy(JUMP_MS)
    }

    private fun seekBy(offsetMs: Long) {
        if (!viewModel.playbackProvider.isSeekable()) return
        val controller = viewModel.getController().value
        controller.seekTo(controller.clampSeekPosition(controller.position + offsetMs))
        showFloatingUiJump((JUMP_MS / 1000).toInt(), offsetMs < 0)
    }

    override fun onBackClicked() {
        OpenPlaybackDialog(this)()
    }

    /**
     * The audio track, subtitle track, synchronization, aspect ratio and info buttons; the subtitle list
     * also offers the online subtitle search where the source takes online subtitles (movies and
     * series).
     */
    override fun getOptionButtonData(): OptionButtonLayout.OptionButtonData =
        OptionButtonLayout.OptionButtonData(
            audioTrack = true,
            subtitleTrack = true,
            synchronization = true,
            speed = false,
            ratio = true,
            jumpInterval = false,
            info = true,
        )

    /** The playing item in the poster form: its poster, name and plot, its season and episode, the player's alias. */
    override fun createInfoData() = viewModel.playbackWrapperState.value.let { wrapper ->
        val playback = wrapper.playback
        InfoDialogFragment.InfoDialogData(playback.image.uri, null, R.drawable.selector_ic_vod, playback.name.ifEmpty { playback.qualityId },
            playback.overview, getPlaybackTitle(wrapper), getString(viewModel.getController().value.getCurrentIndex()), playback.image.orientation.scaleType)
    }

    /**
     * The audio list: the stream's audio tracks. The subtitle list: the online subtitle search,
     * then off and the stream's subtitle tracks. The player's selected track is marked (off while
     * no subtitle is selected); both lists stay empty until the player knows the stream's tracks.
     * The aspect ratio list: the ratios, the stored one marked.
     */
    override fun getOptionItems(type: OptionButtonLayout.OptionType): ArrayList<ListDialogItem> {
        val items = ArrayList<ListDialogItem>()
        val controller = viewModel.getController().value
        when (type) {
            OptionButtonLayout.OptionType.AUDIO_TRACK, OptionButtonLayout.OptionType.SUBTITLE_TRACK -> {
                val subtitle = type == OptionButtonLayout.OptionType.SUBTITLE_TRACK
                if (subtitle && viewModel.playbackProvider.isOnlineAvailable()) {
                    items.add(ListDialogItem(0, getString(R.string.online_subtitle)))
                }
                val trackType = if (subtitle) 452 else 451
                val tracks = controller.getTracks(trackType)?.filterIsInstance<Track>() ?: return items
                val selectedId = controller.getSelectedTrack(trackType)?.formatId ?: ""
                val choices = if (subtitle) listOf(Track.createOff(resources, trackType)) + tracks else tracks
                choices.forEachIndexed { index, track ->
                    items.add(ListDialogItem(controller.getTrackLabel(track), track.formatId == selectedId, index + 1, track))
                }
            }
            OptionButtonLayout.OptionType.ASPECT_RATIO -> {
                val current = AspectRatio.AspectRatioResolver.current()
                AspectRatio.entries.forEach { items.add(ListDialogItem(getString(it.labelRes), it == current, it.value, it)) }
            }
            else -> Unit
        }
        return items
    }

    /**
     * A track goes to the player and is stored as the item's choice. A ratio is stored as the
     * video format and applied to the player. The online subtitle item opens the online subtitle
     * dialog for the playing item; the file it downloads is handed to the player, and leaving the
     * dialog from its first page brings the subtitle options back.
     */
    override fun onOptionItemSelected(type: OptionButtonLayout.OptionType, item: ListDialogItem): Boolean {
        val choice = item.data
        if (choice is Track) {
            viewModel.selectTrack(choice)
        } else if (choice is AspectRatio) {
            Preferences.setIntPref(choice.value, "pref_live_video_format")
            viewModel.getController().value.setAspectRatio(choice)
            AspectRatio.showStatus(requireContext())
        } else if (type == OptionButtonLayout.OptionType.SUBTITLE_TRACK) {
            val dialog = DravaBexDialogFragment()
            dialog.arguments = bundleOf(
                "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO" to
                    viewModel.playbackProvider.getSourceInfo(viewModel.playbackWrapperState.value.playback),
                "tv.solvinia.intent.extra.EXTRA_LISTENER" to SubtitleSelectionListener(this),
            )
            dialog.dismissListener2 = OptionMenuDismissListener(this)
            showDialog(dialog, "DravaBexDialogFragment")
        }
        return true
    }

    /** The audio and subtitle delays set on the player, in µs. */
    private val trackDelays = HashMap<DelayType, Long>()

    override fun getTrackDelay(type: DelayType): Long = trackDelays[type] ?: 0L

    /** The player adds delays: it is given the change from the delay set before. */
    override fun setTrackDelay(key: DelayType, delay: Long) {
        val controller = viewModel.getController().value
        val difference = delay - getTrackDelay(key)
        trackDelays[key] = delay
        if (key == DelayType.AUDIO) controller.adjustAudioDelay(difference) else controller.setSubtitleDelay(difference)
    }

    companion object {
        private const val JUMP_MS = 10_000L
    }
}
