package tv.solvinia.mol3.live

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class DelayedMarqueeTextView : AppCompatTextView {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The runnable goes through superSetSelected, because calling setSelected(true) would reset
     * the view and post the runnable again.
     */
    private val marqueeRunnable = Runnable { startMarquee(this) }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // 초기 ellipsize 설정 및 반복 횟수 설정
        ellipsize = TextUtils.TruncateAt.END
        // A limit of -1 makes the marquee repeat for as long as it runs.
        marqueeRepeatLimit = -1
    }

    /**
     * Removing the pending runnable keeps the marquee from starting on a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 뷰가 분리될 때 콜백 제거
        handler.removeCallbacks(marqueeRunnable)
    }

    // setSelected() 호출 시, 선택 상태에 따라
    // 선택된 경우: 1초 지연 후 마키 시작, 선택 해제 시: 즉시 ellipsize를 END로 설정
    override fun setSelected(selected: Boolean) {
        ellipsize = TextUtils.TruncateAt.END
        // The real selected state always stays false here. It only becomes true inside the delayed
        // runnable, so the marquee never scrolls immediately.
        super.setSelected(false)

        // Repeated selection changes within the second restart the delay rather than queueing
        // several starts.
        handler.removeCallbacks(marqueeRunnable)

        if (selected) {
            handler.postDelayed(marqueeRunnable, 1000)
        }
    }

    companion object {
        fun startMarquee(textView: DelayedMarqueeTextView) {
            textView.ellipsize = TextUtils.TruncateAt.MARQUEE
            textView.superSetSelected(true)
        }
    }

    private fun superSetSelected(selected: Boolean) {
        super.setSelected(selected)
    }
}
