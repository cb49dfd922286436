/*
 * Base player screen that inflates the player overlay, wires its title bar, control bar and
 * content list to abstract playback hooks, and manages overlay visibility, option dialogs,
 * floating feedback and toasts. Subclasses supply playback actions, option data and track delays.
 * Those hooks are reached through the listeners attached in onCreateView and through the public
 * show methods. Overlay showing and hiding share a main-thread handler, an auto-hide runnable and
 * a fade-out animation whose running state gates repeated show or hide calls. onCreateView must
 * run before any method that touches the lateinit views or animations. onStart loads the auto-hide
 * timeout and adds the focus listener, and onStop removes it.
 */
package app.player.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import app.dialog3.BaseBlurDialogFragment
import app.dialog3.DelayData
import app.dialog3.DelayPickerDialog
import app.dialog3.DelayType
import app.dialog3.OnOptionSelectedListener
import app.dialog3.TwoButtonDialog
import app.zenlanex.FocusChangeListener
import kotlin.math.abs
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogAdapter
import app.dialog.list.ListDialogItem
import app.dialog.list.ListDialogItemPresenter
import app.ui.dialog.DispatchingDismissListener
import app.screen.Logger2
import app.prefs2.PrefBackup
import tv.solvinia.mol3.alarm.schedule.CustomFocusHorizontalGrid
import tv.solvinia.mol3.common.dialog.list.ListDialogMarqueeItemView
import tv.solvinia.mol3.player.ControlBarLayout
import tv.solvinia.mol3.player.CustomSeekBar
import tv.solvinia.mol3.player.OptionButtonLayout
import tv.solvinia.mol3.player.PlaybackInfoLayout
import tv.solvinia.mol3.player.PlayerTitleLayout
import tv.solvinia.mol3.real3.R
import app.util.AppHelpers

/**
 * Common player fragment for player implementations
 */
abstract class PlayerFragment : Fragment() {
    /**
     * Bound to the main looper, so the auto-hide runnable runs on the UI thread; onPause clears
     * every callback posted here.
     */
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var fadeInAnim: Animation
    private lateinit var fadeOutAnim: Animation
    private lateinit var floatingUiAnim: Animation
    private lateinit var playImageAnim: Animation

    /**
     * Auto-hide delay in milliseconds, read in onStart; a value of 0 or less turns off auto-hide
     * in resetHideTimer.
     */
    private var osdTimeoutMs: Long = 0
    /**
     * Last dialog passed to showDialog, kept so the next showDialog can check or detach it and so
     * onPause can dismiss it.
     */
    private var currentDialog: BaseBlurDialogFragment? = null

    private var toast: Toast? = null

    private lateinit var animShow: Animation
    private lateinit var animHide: Animation

    /**
     * Posted by resetHideTimer. It passes false, so a timeout hides the overlay at once instead of
     * fading it.
     */
    private val hideUiRunnable = Runnable { setUiVisible(false) }
    /**
     * Acts only while the content list is visible. Focus on the control bar moves the bottom
     * container to scrollY -200, and focus on the list moves it back to 0. Focus anywhere else
     * leaves it unchanged.
     */
    private val focusListener =
        ViewTreeObserver.OnGlobalFocusChangeListener { _, _ ->
            if (contentListView.isVisible) {
                if (controllerBar.hasFocus()) {
                    setBottomBarShown(false)
                } else if (contentListView.hasFocus()) {
                    setBottomBarShown(true)
                }
            }
        }

    /**
     * Animates scrollY over 100 ms to 0 when show is true or to -200 when false. Each call starts
     * a new animator from the current scroll position.
     */
    private fun setBottomBarShown(show: Boolean) {
        val animator =
            if (show) {
                ObjectAnimator.ofInt(bottomPlayerUiContainer, "scrollY", 0)
            } else {
                ObjectAnimator.ofInt(bottomPlayerUiContainer, "scrollY", -200)
            }
        animator.setDuration(100)
        animator.start()
    }

    // public interfaces
    abstract fun prepareControlBar()

    abstract fun onPlayClicked()

    abstract fun onRewindClicked()

    abstract fun onForwardClicked()

    abstract fun onBackClicked()

    fun showExitDialog(@StringRes messageResId: Int, block: () -> Unit) {
        val dialog =
            TwoButtonDialog(
                title = getString(R.string.exit),
                message = getString(messageResId),
                iconId = R.drawable.selectable_ic_exit,
                positiveText = getString(R.string.ok),
                negativeText = getString(R.string.cancel),
            ).apply {
                isPositiveChecked = true

                // Index 0 is the positive button.
                callback = OnOptionSelectedListener { index ->
                    if (index == 0) {
                        block()
                    }
                }
            }
        // response = false means no dismiss listener is attached, so closing this dialog
        // dispatches nothing.
        showDialog(dialog, "TwoButtonDialog", response = false)
    }

    fun showFloatingUiJump(
        jumpInterval: Int,
        isRewind: Boolean,
    ) {
        // The log labels jumpInterval as speed, but the value is shown as the jump interval text.
        Logger2.logInfo(TAG, "showFloatingUiJump - isRewind:$isRewind, speed:$jumpInterval")

        floatingUiTitle.text = jumpInterval.toString()
        // Forward jumps mirror the icon horizontally with scaleX -1, so one drawable serves both
        // directions.
        floatingUiIcon.scaleX = if (isRewind) 1f else -1f
        floatingUiIcon.setImageResource(R.drawable.selectable_ic_jump_interval_ani)

        floatingUiContainer.isVisible = true
        // floatingUiAnim carries FloatingUiHideListener, attached in onCreateView, so the
        // container is shown here before the shared animation starts.
        floatingUiContainer.startAnimation(floatingUiAnim)
    }

    fun showFloatingUiSpeed(speed: Float) {
        Logger2.logInfo(TAG, "showFloatingUiSpeed - speed: $speed")

        // The sign is dropped and the magnitude scaled by ten, so 2.0 and -2.0 both give 20 and
        // "x2". A speed of 1.0 gives 10 and falls to "unknown".
        floatingUiTitle.text =
            when ((abs(speed) * 10).toInt()) {
                3 -> "x0.3"
                6 -> "x0.6"
                20 -> "x2"
                40 -> "x4"
                80 -> "x8"
                else -> "unknown"
            }

        val iconId =
            when {
                speed < 0.0f -> R.drawable.ic_fast_rewind
                // Normal speed maps to the sentinel -1, which clears the icon below instead of
                // loading a resource.
                speed == 1f -> -1
                else -> R.drawable.ic_fast_forward
            }

        // Resets any mirroring left by showFloatingUiJump.
        floatingUiIcon.scaleX = 1f
        if (iconId != -1) {
            floatingUiIcon.setImageResource(iconId)
        } else {
            floatingUiIcon.setImageDrawable(null)
        }

        floatingUiContainer.isVisible = true
        floatingUiContainer.startAnimation(floatingUiAnim)
    }

    fun showInfoDialog(animate: Boolean) {
        val dialog = InfoDialogFragment(createInfoData())
        showDialog(dialog, "InfoDialog", response = animate)
    }

    fun setPlayState(playing: Boolean) {
        playImage.setImageResource(
            if (playing) {
                R.drawable.ic_round_play
            } else {
                R.drawable.ic_round_pause
            },
        )
        // A fresh animation is loaded on each call, so a listener attached earlier stays on the
        // previous object.
        playImageAnim =
            if (playing) {
                AnimationUtils.loadAnimation(context, R.anim.player_play)
            } else {
                AnimationUtils.loadAnimation(context, R.anim.player_pause)
            }

        playImageAnim.setAnimationListener(PlayImageHideListener(this))
        playImage.isVisible = true
        playImage.startAnimation(playImageAnim)
    }

    fun showToast(message: String) {
        // Cancels the previous toast so calls made in quick succession replace each other rather
        // than queueing.
        toast?.cancel()
        toast =
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).apply {
                show()
            }
    }

    fun isFadingOut(): Boolean {
        Logger2.logInfo(PlayerFragment.TAG, "fadeOutAnim - hasStarted:" + fadeOutAnim.hasStarted() + "/ended:" + fadeOutAnim.hasEnded())
        // False before the fade-out has ever started and after it finishes; true only while it
        // runs.
        return fadeOutAnim.hasStarted() && !fadeOutAnim.hasEnded()
    }

    fun showDialog(
        dialog: BaseBlurDialogFragment,
        tag: String,
        replaceExisting: Boolean = false,
        response: Boolean = true,
    ) {
        val existingDialog = currentDialog

        // stop the hide timer unless a dialog is already visible
        if (existingDialog == null || !existingDialog.isVisible) {
            handler.removeCallbacks(hideUiRunnable)
        }

        // Detaching the old dialog's listener means its later dismissal no longer dispatches to
        // this fragment.
        if (replaceExisting) {
            // detach the dismiss listener of the previous dialog
            existingDialog?.dismissListener = null
        }

        if (response) {
            // Only dialogs shown with response = true get a DispatchingDismissListener bound to
            // this fragment.
            dialog.dismissListener = DispatchingDismissListener(this, 2)
        }

        dialog.show(parentFragmentManager, tag)
        // Recorded even when replaceExisting is false, so only the newest dialog is tracked.
        currentDialog = dialog
    }

    fun showOptionDialog(type: OptionButtonLayout.OptionType) {
        // An empty list means nothing opens; only a log line is written.
        val items = getOptionItems(type)
        if (items.isNotEmpty()) {
            val title = getString(OptionButtonLayout.getOptionDialogTitle(type))
            // the last selected item wins
            var selectedIndex = 0
            // When no item is selected the index stays 0; when several are, the highest index is
            // used.
            for (index in items.indices) {
                if (items[index].isSelected) {
                    selectedIndex = index
                }
            }
            val dialog = MarqueeListDialog(title, selectedIndex, items)
            dialog.isPositiveChecked = true
            dialog.onItemClickListener = { item ->
                if (onItemSelected(item) && onOptionItemSelected(type, item)) {
                    dialog.dismiss()
                }
            }
            // Shown with the default response = true, so closing it goes through
            // DispatchingDismissListener.
            showDialog(dialog, "ListDialog")
        } else {
            Logger2.logInfo(TAG, "$type dialog requested. but items empty. maybe not ready yet")
        }
    }

    fun isUiVisible() = playerUiContainer.isVisible

    /**
     * Default accepts every item; overriding it to return false keeps the dialog open and skips
     * onOptionItemSelected.
     */
    open fun onItemSelected(item: ListDialogItem): Boolean = true

    // events
    abstract fun onOptionItemSelected(
        type: OptionButtonLayout.OptionType,
        item: ListDialogItem,
    ): Boolean

    open fun onUiHidden() {
    }

    /**
     * Always clears a pending hide before rescheduling, so at most one auto-hide is queued. For
     * example, a 5 s timeout posts it 5000 ms from the latest call.
     */
    fun resetHideTimer() {
        handler.removeCallbacks(hideUiRunnable)
        if (osdTimeoutMs > 0) {
            handler.postDelayed(hideUiRunnable, osdTimeoutMs)
        }
    }

    // utils
    fun setScreenOn(enabled: Boolean) {
        // Applied to the root view, so the flag holds only while this fragment's view is attached.
        rootView.keepScreenOn = enabled
    }

    /**
     * Subclasses override this to describe the current item; the default builds fixed literal text
     * with no channel logo.
     */
    open fun createInfoData(): InfoDialogFragment.InfoDialogData =
        InfoDialogFragment.InfoDialogData(
            channelLogo = null,
            title = "title",
            desc = "desc\n1\n2\n3\n4\n5\n6\n7\n8\n9\n0\n1\n2\n3\n4\n5\n6\n7\n8\n9\n0",
            info = "info",
            alias = "alias",
        )

    abstract fun getOptionButtonData(): OptionButtonLayout.OptionButtonData

    abstract fun getOptionItems(type: OptionButtonLayout.OptionType): ArrayList<ListDialogItem>

    abstract fun getTrackDelay(type: DelayType): Long

    abstract fun setTrackDelay(
        key: DelayType,
        delay: Long,
    )

    private lateinit var rootView: View

    lateinit var playerUiContainer: RelativeLayout

    lateinit var playerViewContainer: FrameLayout

    lateinit var titleLayout: PlayerTitleLayout
    lateinit var bottomPlayerUiContainer: LinearLayout
    lateinit var controllerBar: ControlBarLayout
    lateinit var playbackInfoLayout: PlaybackInfoLayout
    lateinit var contentListView: CustomFocusHorizontalGrid

    lateinit var playImage: ImageView

    lateinit var floatingUiContainer: RelativeLayout
    private lateinit var floatingUiIcon: ImageView
    lateinit var floatingUiTitle: TextView
    lateinit var playbackLoading: View

    open fun showPlayerUi(): Boolean {
        AppHelpers.logDebug(TAG, "showPlayerUi - osd timeout sec: $osdTimeoutMs")

        // Skips the show when the overlay is already visible or still fading out. The hide timer
        // is still restarted below in either case.
        val needToShow = !playerUiContainer.isVisible && !isFadingOut()
        if (needToShow) {
            // With the content list present, the bottom container starts at scrollY -200, the same
            // offset the focus listener uses when the control bar has focus.
            if (contentListView.isVisible) {
                bottomPlayerUiContainer.scrollY = -200
                prepareControlBar()
            }

            playerUiContainer.isVisible = true
            playerUiContainer.startAnimation(fadeInAnim)
            bottomPlayerUiContainer.startAnimation(animShow)
            // view should go to seek bar first
            controllerBar.seekBar.requestFocus()
        }
        resetHideTimer()
        // True only when this call started the show, which lets callers tell a fresh show from a
        // timer refresh.
        return needToShow
    }

    fun showContentList(adapter: RecyclerView.Adapter<*>) {
        // Sets the same -200 offset used when the control bar holds focus, before the list becomes
        // visible.
        bottomPlayerUiContainer.scrollY = -200
        contentListView.isVisible = true
        contentListView.adapter = adapter
    }

    fun setRecordIconVisible(visible: Boolean) {
        if (visible) {
            titleLayout.recordIcon.isVisible = true
            // A new blink animation is loaded on each show. Hiding clears it first so the icon
            // stops animating before it is hidden.
            val recordingAnim = AnimationUtils.loadAnimation(context, R.anim.record_icon_blink)
            titleLayout.recordIcon.startAnimation(recordingAnim)
        } else {
            titleLayout.recordIcon.clearAnimation()
            titleLayout.recordIcon.isVisible = false
        }
    }

    /**
     * Hides the player UI: with the fade-out animation when [show] is true, at once otherwise.
     */
    @Suppress("ComplexMethod")
    fun setUiVisible(show: Boolean) {
        // Cancels any pending auto-hide first, so a timer that is already queued cannot fire after
        // this call.
        handler.removeCallbacks(hideUiRunnable)
        if (show) {
            // Skipped while a fade-out is running, so repeated calls do not restart it. The
            // listeners attached in onCreateView react to its end.
            if (!isFadingOut()) {
                playerUiContainer.startAnimation(fadeOutAnim)
                bottomPlayerUiContainer.startAnimation(animHide)
            }
        } else {
            if (isFadingOut()) {
                // Cancels a running fade-out before hiding at once, so the fade cannot finish
                // later on an overlay that is already hidden.
                fadeOutAnim.cancel()
            }
            playerUiContainer.isVisible = false
        }
    }

    @Suppress("LongMethod")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_player, container, false)
        rootView = view

        // The title layout is looked up before the other views, but its callbacks reach them only
        // later, when events fire, after every field has been assigned.
        titleLayout = view.findViewById(R.id.option_button_layout_bar_playback_player_fragment)
        titleLayout.setListener(
            object : PlayerTitleLayout.Callback {
                override fun onOptionSelected(item: OptionButtonLayout.OptionType) {
                    when (item) {
                        OptionButtonLayout.OptionType.AUDIO_TRACK,
                        OptionButtonLayout.OptionType.SUBTITLE_TRACK,
                        OptionButtonLayout.OptionType.SPEED,
                        OptionButtonLayout.OptionType.ASPECT_RATIO,
                        OptionButtonLayout.OptionType.JUMP_INTERVAL_TIME,
                        -> showOptionDialog(item)

                        OptionButtonLayout.OptionType.AUDIO_SYNCHRONIZATION -> {
                            // Both the audio and subtitle track lists must be non-empty; otherwise
                            // the synchronization option does nothing.
                            if (getOptionItems(OptionButtonLayout.OptionType.AUDIO_TRACK).isNotEmpty() &&
                                getOptionItems(OptionButtonLayout.OptionType.SUBTITLE_TRACK).isNotEmpty()
                            ) {
                                // Current delays come from getTrackDelay. PlayerEventHandler gets
                                // this fragment, from which the picker's results can reach
                                // setTrackDelay.
                                val dialog =
                                    DelayPickerDialog(
                                        listOf(
                                            DelayData(DelayType.AUDIO, getTrackDelay(DelayType.AUDIO)),
                                            DelayData(DelayType.Subtitle, getTrackDelay(DelayType.Subtitle)),
                                        ),
                                        PlayerEventHandler(this@PlayerFragment),
                                        NoOpAction,
                                    )
                                showDialog(dialog, "DelayPickerDialog")
                            }
                        }
                        OptionButtonLayout.OptionType.MEDIA_INFO -> showInfoDialog(true)
                        else -> Unit
                    }
                }

                override fun onBackPressed() {
                    onBackClicked()
                }

                override fun onFocusSearch(
                    searchView: View?,
                    focusedView: View?,
                ): CustomSeekBar {
                    // Every focus search from the title bar lands on the seek bar, whatever the
                    // direction.
                    return controllerBar.seekBar
                }
            },
        )
        playImage = rootView.findViewById(R.id.image_control_bar_play_pause)
        playerUiContainer = rootView.findViewById(R.id.container_player_fragment_player_ui)
        playerViewContainer = rootView.findViewById(R.id.player_view_container)
        bottomPlayerUiContainer = rootView.findViewById(R.id.container_player_fragment_player_control_layout)
        controllerBar = rootView.findViewById(R.id.control_bar_playback_player_fragment)
        controllerBar.setListener(
            object : ControlBarLayout.ControlBarListener {
                override fun onRewind() = onRewindClicked()

                override fun onFastForward() = onForwardClicked()

                override fun onCenterKey() = onPlayClicked()

                override fun getNextFocus(): View = titleLayout.getFirstFocusableView()
            },
        )

        playbackInfoLayout = rootView.findViewById(R.id.playback_info_playback_player_fragment)
        contentListView = rootView.findViewById(R.id.grid_view_playback_player_fragment_content_list)
        // Moving up from the content list always goes to the seek bar; any other direction keeps
        // the default next view.
        contentListView.setOnFocusSearchListener { _, next, direction ->
            if (direction == View.FOCUS_UP) {
                controllerBar.seekBar
            } else {
                next
            }
        }

        floatingUiContainer = rootView.findViewById(R.id.setting_ani_container)
        floatingUiIcon = rootView.findViewById(R.id.setting_image)
        floatingUiTitle = rootView.findViewById(R.id.setting_text)
        playbackLoading = rootView.findViewById(R.id.playback_loading)

        val buttonLayout = titleLayout.optionButtonLayout
        // Each option button's visibility follows the matching flag from the subclass, which is
        // read once when the view is created.
        getOptionButtonData().run {
            buttonLayout.audioTrackButton.isVisible = audioTrack
            buttonLayout.subtitleButton.isVisible = subtitleTrack
            buttonLayout.synchronizationButton.isVisible = synchronization
            buttonLayout.speedButton.isVisible = speed
            buttonLayout.ratioButton.isVisible = ratio
            buttonLayout.jumpIntervalButton.isVisible = jumpInterval
            buttonLayout.infoButton.isVisible = info
        }

        animShow = AnimationUtils.loadAnimation(context, R.anim.show_player_control_bar)
        animHide = AnimationUtils.loadAnimation(context, R.anim.hide_player_control_bar)

        // The fade animations load with the activity as context, the control bar ones with the
        // fragment context; both resolve the same resources.
        fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
        fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_out)
        // The fade-out listener is attached once here; setUiVisible and isFadingOut depend on this
        // same instance.
        fadeOutAnim.setAnimationListener(PlayerUiHideListener(this))

        floatingUiAnim = AnimationUtils.loadAnimation(activity, R.anim.recordings_play_setting_ani)
        floatingUiAnim.setAnimationListener(FloatingUiHideListener(this))

        // The slide-out animation gets its own listener, separate from the fade-out on the whole
        // overlay.
        animHide.setAnimationListener(ControlsHideListener(this))

        return rootView
    }

    companion object {
        private val TAG = "PlayerFragment"
    }

    override fun onPause() {
        super.onPause()
        currentDialog?.dismiss()
        // Passing null clears every callback and message on the handler, including a pending
        // auto-hide.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStart() {
        super.onStart()
        // Re-read on each start, so a changed timeout setting takes effect when the screen
        // returns. A setting of 5 gives 5000 ms.
        osdTimeoutMs = PrefBackup.Settings2.getOsdTimeout().toLong() * 1000

        // set focus listener
        requireView().viewTreeObserver?.addOnGlobalFocusChangeListener(focusListener)
    }

    override fun onStop() {
        super.onStop()
        // Matches the registration in onStart, so the focus listener is attached only between
        // start and stop.
        requireView().viewTreeObserver?.removeOnGlobalFocusChangeListener(focusListener)
    }

    /**
     * A list dialog whose only change is the adapter, so option rows use marquee item views.
     */
    class MarqueeListDialog(
        title: String?,
        selectedIndex: Int,
        items: List<ListDialogItem>,
    ) : ListDialog(title, selectedIndex, items) {
        override fun createAdapter(items: List<ListDialogItem>): ListDialogAdapter = MarqueeListDialogAdapter(items)

        class MarqueeListDialogAdapter(
            items: List<ListDialogItem>,
        ) : ListDialogAdapter(items) {
            override fun createPresenter(viewType: Int): Presenter = ListDialogPresenter()

            class ListDialogPresenter : ListDialogItemPresenter() {
                override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
                    val context = parent.context
                    val view =
                        ListDialogMarqueeItemView(context).apply {
                            // Each row view gets a FocusChangeListener, built here with the
                            // argument 2.
                            onFocusChangeListener = FocusChangeListener(2)
                        }
                    return Presenter.ViewHolder(view)
                }
            }
        }
    }
}
