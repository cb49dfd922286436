/*
 * Tutorial dialog that dims the screen around pivotView and places a new-feature panel, an arrow
 * and a dot box relative to that view's bounds. On each resume, a progress animation counts from 0
 * to 100 over two seconds after a one-second delay. When it ends, the description appears and the
 * OK button becomes focusable. The caller must set pivotView before the view is created.
 */
package app.sports2

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.dialog2.KeyDismissListener
import app.live2.AnimatorUpdateHandler
import app.ui.click2.ClickDispatcher
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomDimView

class TutorialDialogFragment : DialogFragment() {

    lateinit var okBtn: TextView
    var buttonContainer: View? = null
    lateinit var progressBar: ProgressBar
    lateinit var desc: View
    lateinit var pivotView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.sports_tutorial, container, false)
        // When the fragment is not shown as a dialog, dialog is null, and the animation and key
        // listener are skipped.
        dialog?.apply {
            window?.attributes?.windowAnimations = R.style.SportsDialogFadeInAnimation

            setOnKeyListener(KeyDismissListener(this, 3))
        }
        buttonContainer = view.findViewById<View>(R.id.btn_container).apply {
            clipToOutline = true
        }
        desc = view.findViewById<View>(R.id.btn_desc)
        progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)

        okBtn = view.findViewById<TextView>(R.id.btn_ok).apply {
            setOnClickListener(ClickDispatcher(this@TutorialDialogFragment, 28))
            // The OK button is not focusable until the progress animation ends, so it cannot be
            // reached early.
            isFocusable = false
        }


        val customDimView = view.findViewById<CustomDimView>(R.id.sports_custom_dim_view).apply {
            // pivotView is lateinit, so it must be assigned before onCreateView, or this throws.
            setPivotView(pivotView)
        }

        // This places the top 170 px above the pivot's vertical centre. For example, pivotViewY
        // 300 and pivotHeight 100 give 300 + 50 - 170 = 180.
        val sampleChannelListTopY = (customDimView.pivotViewY + (customDimView.pivotHeight / 2) - 170).toFloat()

        view.findViewById<View>(R.id.new_feature_container).apply {
            // The panel starts 10 px inside the pivot's right edge, and the arrow 10 px outside
            // it. Both share the same top.
            x = customDimView.pivotViewX + customDimView.pivotWidth - 10f
            y = sampleChannelListTopY
        }

        view.findViewById<View>(R.id.sports_arrow).apply {
            x = customDimView.pivotViewX + customDimView.pivotWidth + 10f
            y = sampleChannelListTopY
        }


        view.findViewById<ImageView>(R.id.dot_box).apply {
            // The dot box is sized and placed to cover exactly the pivot's bounds.
            layoutParams = layoutParams.apply {
                width = customDimView.pivotWidth
                height = customDimView.pivotHeight
            }
            x = customDimView.pivotViewX.toFloat()
            y = customDimView.pivotViewY.toFloat()
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        // Each frame's integer value is handed to AnimatorUpdateHandler.
        val progressAnimator = ValueAnimator.ofInt(DEFAULT_PROGRESS, 100)
            .apply {
                duration = 2000L
                addUpdateListener(AnimatorUpdateHandler(this@TutorialDialogFragment, 4))
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {

                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    // This two-argument overload is the one the framework invokes on API 26 and
                    // later. At the end of the animation it reveals the description and enables
                    // the OK button.
                    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                        super.onAnimationEnd(animation, isReverse)
                        desc.visibility = View.VISIBLE
                        okBtn.isFocusable = true
                    }

                    override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                        super.onAnimationStart(animation, isReverse)
                    }

                })
            }
        progressAnimator.apply {
            // Each resume builds and starts a new animator after a one-second delay.
            startDelay = 1000L
            start()
        }
    }

    companion object {
        /**
         * This is the value the progress animation starts from.
         */
        const val DEFAULT_PROGRESS = 0
    }
}
