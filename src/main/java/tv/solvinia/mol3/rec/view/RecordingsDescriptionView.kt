/*
 * Shows a description clipped to three lines and, when marquee is on and the text is taller than
 * the view, scrolls it slowly through a ScrollView. setMarquee decides between startMarquee and
 * stopMarquee. startMarquee lifts the line limit and, once layout is settled, posts a message to a
 * main-looper handler. The handler scrolls one pixel every 20 ms to the end, waits a second, then
 * jumps back to the top. stopMarquee drops pending messages and any layout listener and restores
 * the three-line limit.
 */
package tv.solvinia.mol3.rec.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import app.di.BaseActivity
import app.mapper.ScrollLifecycleObserver
import tv.solvinia.mol3.real3.R

class RecordingsDescriptionView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Message codes shared by the handler and its getMessageName logging;
         * removeCallbacksAndMessages(null) clears both at once.
         */
        private const val MSG_SMOOTH_SCROLL = 924
        private const val MSG_RESET_SCROLL = 925
    }
    private val lifecycleObserver: ScrollLifecycleObserver
    private val scrollView by lazy { findViewById<ScrollView>(R.id.recording_description_scroll_frame) }
    private val textView by lazy { findViewById<TextView>(R.id.recording_description) }
    /**
     * Bound to the main looper so handleMessage runs on the UI thread, where the text and scroll
     * views may be touched.
     */
    private val scrollHandler = ScrollHandler(Looper.getMainLooper())
    /**
     * True only while a marquee is actually running, not merely requested; see setMarquee.
     */
    private var marquee: Boolean = false
    private var layoutListener: OnLayoutChangeListener? = null

    init {
        lifecycleObserver = ScrollLifecycleObserver(this, 3)

        LayoutInflater.from(context).inflate(R.layout.layout_recordings_description_view, this, true)
        textView.maxLines = 3
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? BaseActivity)?.let {
            it.lifecycle.addObserver(lifecycleObserver)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as? BaseActivity)?.let {
            it.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    fun setText(text: CharSequence) {
        textView.text = text
    }

    /**
     * Drops pending scroll and reset messages and a pending layout listener, so stopping before
     * the first layout prevents a later start.
     */
    fun stopMarquee() {
        scrollHandler.removeCallbacksAndMessages(null)
        layoutListener?.let { textView.removeOnLayoutChangeListener(it) }
        layoutListener = null

        textView.maxLines = 3
    }

    fun startMarquee() {
        // The limit is lifted first so the next layout measures every line, which the scroll
        // distance in handleMessage depends on.
        textView.maxLines = Integer.MAX_VALUE

        // If layout is already settled, scrolling can start after the delay; otherwise it waits
        // for the next layout pass.
        if (textView.isLaidOut && !textView.isLayoutRequested) {
            scrollHandler.sendEmptyMessageDelayed(MSG_SMOOTH_SCROLL, 1000L)
            return
        }

        layoutListener = object : OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // One-shot: removes itself so only the first layout after lifting the limit starts
                // scrolling.
                view.removeOnLayoutChangeListener(this)

                scrollHandler.sendEmptyMessageDelayed(MSG_SMOOTH_SCROLL, 1000L)
            }
        }.also { textView.addOnLayoutChangeListener(it) }
    }

    fun getMarquee(): Boolean {
        return marquee
    }

    fun setMarquee(onoff: Boolean) {
        if (this.marquee != onoff) {
            // Before the text view's first layout, layout is null, textHeight becomes 0 and no
            // marquee is started.
            val textHeight: Int = textView.layout?.let {
                it.height
            } ?: DEFAULT_VALUE

            // For example, a 90 px tall view with 240 px of text needs a marquee; 60 px of text
            // does not.
            val needMarquee = this.height < textHeight
            if (!needMarquee) {
                stopMarquee()
            } else if (!onoff) {
                stopMarquee()
            } else {
                startMarquee()
            }

            // Stays false when the text fits even if on was requested, so a later setMarquee(true)
            // checks the heights again.
            this.marquee = needMarquee && onoff
        }
    }

    private inner class ScrollHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            Log.d("RecordingsDescriptionView", "handleMessage: ${getMessageName(msg)}")

            when (msg.what) {
                MSG_SMOOTH_SCROLL -> {
                    val textViewScrollY = textView.layout.height

                    val layoutHeight = this@RecordingsDescriptionView.height

                    // Distance left to the bottom. With 240 px of text in a 90 px view this is
                    // 150, so about 150 steps of 20 ms.
                    val scrollAmount = textViewScrollY - layoutHeight
                    // Uses >=, so at or past the end it stops scheduling scroll steps and posts
                    // one reset a second later.
                    if (scrollView.scrollY >= scrollAmount) {
                        sendEmptyMessageDelayed(MSG_RESET_SCROLL, 1000L)
                        return
                    }

                    scrollView.smoothScrollBy(0, 1)

                    sendEmptyMessageDelayed(MSG_SMOOTH_SCROLL, 20L)
                }
                MSG_RESET_SCROLL -> {
                    // No new scroll message is posted here, so the text stays at the top until
                    // startMarquee runs again.
                    scrollView.scrollTo(0, 0)
                }
            }
        }

        override fun getMessageName(message: Message): String {
            return when (message.what) {
                MSG_SMOOTH_SCROLL -> "MSG_SMOOTH_SCROLL"
                MSG_RESET_SCROLL -> "MSG_RESET_SCROLL"
                else -> "MSG_UNKNOWN"
            }
        }
    }
}
