package tv.solvinia.mol3.live.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import app.live.ActionButtonColorListener
import app.live.InfoPaddingAnimListener
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R

/**
 * The bars under the live info: the main bar (navigation buttons) and the action bar that DOWN
 * slides in over it. The info container above is padded by the action bar's height while the
 * action bar shows.
 */
class LiveButtonContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    @JvmField
    val navigationLayout: LiveNavigationButtonLayout = LiveNavigationButtonLayout(context, null)

    /** The main bar; it holds the navigation buttons. */
    @JvmField
    val mainBar: LinearLayout = LinearLayout(context)

    /** What the main bar's fade-out hides at its end. */
    @JvmField
    val contentView: View = mainBar

    @JvmField
    val actionLayout: LiveActionButtonLayout = LiveActionButtonLayout(context)

    /** The action buttons (the action bar's layout). */
    @JvmField
    val buttonLayout: LiveActionButtonLayout = actionLayout

    @JvmField
    val actionBar: View = actionLayout

    lateinit var actionBarAnimation: Animation
    lateinit var mainBarAnimation: Animation

    private var infoContainer: LiveInfoContainer? = null
    private var paddingAnimator: ValueAnimator? = null
    private var recordAnimator: ValueAnimator? = null

    init {
        orientation = VERTICAL
        mainBar.orientation = HORIZONTAL
        mainBar.addView(navigationLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(mainBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        actionBar.visibility = View.GONE
        addView(actionBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnActionButtonClickListener(listener: View.OnClickListener?) {
        actionLayout.setOnButtonClickListener(listener)
    }

    /** True once the action bar shows and the main bar has faded out. */
    fun isActionBarShown(): Boolean =
        actionBar.visibility == View.VISIBLE && mainBar.visibility != View.VISIBLE

    /**
     * Brings the main bar back and hides the action bar (sliding out with animate). False when the
     * action bar was not showing.
     */
    fun hideActionButtonBar(animate: Boolean): Boolean {
        if (actionBar.visibility != View.VISIBLE) {
            return false
        }
        if (this::mainBarAnimation.isInitialized) {
            mainBarAnimation.setAnimationListener(null)
            mainBarAnimation.cancel()
        }
        mainBar.clearAnimation()
        mainBar.visibility = View.VISIBLE
        if (animate) {
            actionBarAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
            actionBar.startAnimation(actionBarAnimation)
        }
        actionBar.visibility = View.GONE
        mainBar.requestFocus()
        return true
    }

    /**
     * The info container's bottom padding follows the bars: the action bar's height while it
     * shows (hidden false), none once it is hidden.
     */
    fun onButtonBarChanged(info: LiveInfoContainer, hidden: Boolean) {
        infoContainer = info
        val target = if (hidden) 0 else actionBar.height
        paddingAnimator?.cancel()
        val animator = ValueAnimator.ofInt(info.paddingBottom, target)
        animator.duration = 300L
        animator.addUpdateListener(InfoPaddingAnimListener(info))
        paddingAnimator = animator
        animator.start()
    }

    /** Remembers the info container above the bars. */
    fun attachInfoContainer(info: LiveInfoContainer) {
        infoContainer = info
    }

    /** Sets the info container's padding for the bar now showing, without animation. */
    fun updateInfo(info: LiveInfoContainer) {
        infoContainer = info
        paddingAnimator?.cancel()
        val bottom = if (isActionBarShown()) actionBar.height else 0
        info.setPadding(info.paddingLeft, info.paddingTop, info.paddingRight, bottom)
    }

    /** Favourite and lock buttons show the channel's state. */
    fun setChannel(channel: Channel?) {
        if (channel == null) {
            return
        }
        setFavoriteButtonEnable(channel.hasFavGroups())
        setLockButtonEnable(channel.isLocked)
    }

    fun setFavoriteButtonEnable(favorite: Boolean) {
        actionLayout.favoriteButton.isActivated = favorite
        actionLayout.favoriteButton.setImage(
            if (favorite) R.drawable.selectable_ic_star_fill else R.drawable.selectable_ic_star_stroke
        )
    }

    fun setFavoriteChannel(favorite: Boolean) = setFavoriteButtonEnable(favorite)

    fun setLockButtonEnable(locked: Boolean) {
        actionLayout.lockButton.isActivated = locked
    }

    /** The cloud time-shift button shows only for channels that offer it. */
    fun setZenlaNexVisible(visible: Boolean) {
        actionLayout.cloudTimeShiftButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Marks the PiP button while a PiP plays. */
    fun setPipButtonEnable(pipOn: Boolean) {
        actionLayout.pipButton.isActivated = pipOn
    }

    fun setPipButtonVisible(visible: Boolean) {
        actionLayout.pipButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSportsModeButtonEnable(enabled: Boolean) {
        actionLayout.sportsModeButton.isEnabled = enabled
    }

    fun setSportsModeButtonVisible(visible: Boolean) {
        actionLayout.sportsModeButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Marks the record button while the channel records; its icon then pulses red. */
    fun setRecordButtonEnable(recording: Boolean) {
        setNowChannelRec(recording)
        setRecStatus(recording)
    }

    /** The record button is marked while this channel is the one recording. */
    fun setNowChannelRec(recording: Boolean) {
        actionLayout.recordButton.isActivated = recording
    }

    /** While a recording runs the record icon pulses red; otherwise it has its own colour. */
    fun setRecStatus(recording: Boolean) {
        val button = actionLayout.recordButton
        recordAnimator?.cancel()
        recordAnimator = null
        if (recording) {
            val animator = ValueAnimator.ofInt(0xff, 0x40)
            animator.duration = 1000L
            animator.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.REVERSE
            animator.addUpdateListener(ActionButtonColorListener(button))
            recordAnimator = animator
            animator.start()
        } else {
            button.iconView.clearColorFilter()
            button.setDescription(null)
        }
    }

    /** The record button names the channel being recorded. */
    fun setRecordButtonDescription(channelName: String) {
        actionLayout.recordButton.setDescription(LiveActionButton.Description(channelName, true))
    }

    override fun onDetachedFromWindow() {
        paddingAnimator?.cancel()
        recordAnimator?.cancel()
        super.onDetachedFromWindow()
    }
}
