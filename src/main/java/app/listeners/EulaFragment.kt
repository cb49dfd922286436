/*
 * Shows the end-user agreement, loaded from two HTML assets for the title and body, in a
 * scrollable view with Accept and Decline buttons handled by EulaButtonListener. The host routes
 * remote keys into dispatchKeyEvent, which scrolls the text, moves focus between the buttons, and
 * on Back either finishes the activity or shows EulaExitFragment. The viewOnly flag chooses
 * between a read-only view without buttons and that accept flow. Views are bound in onCreateView,
 * so key dispatch must come after it.
 */
package app.listeners

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.di.KeyDispatcher
import app.screen.Logger2
import org.apache.commons.io.IOUtils
import tv.solvinia.mol3.real3.R

internal class EulaFragment : Fragment, KeyDispatcher {
    companion object {
        private const val LOG_TAG = "EULAFragment"
        private const val MODE_EULA = 0
    }

    /**
     * Assigned in onCreateView. Reading any of these earlier, for example from a key event, throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var titleView: TextView
    internal lateinit var textView: TextView
    internal lateinit var scrollView: ScrollView
    internal lateinit var acceptButton: Button
    internal lateinit var declineButton: Button

    /**
     * When true, the buttons are gone and Back finishes the activity instead of showing the exit
     * confirmation.
     */
    private var viewOnly: Boolean = false

    /**
     * The framework recreates fragments through this no-argument constructor. The flag is not
     * saved in arguments, so a recreated instance starts with viewOnly false.
     */
    constructor() : this(false)

    constructor(viewOnly: Boolean) : super() {
        this.viewOnly = viewOnly
    }

    /**
     * Each listed key is consumed on both its down and up events, so nothing else reacts to it.
     * Scrolling and focus act on down, and Back acts on up. Keys not listed return false.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        when (event?.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Scroll steps are in pixels: 100 per arrow press and 200 per channel press.
                    // ScrollView clamps them to its content, so scrolling past either end has no
                    // effect.
                    scrollView.scrollBy(0, -100)
                }
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    Logger2.logInfo(LOG_TAG, "scorll y ${textView.scrollY}")
                    scrollView.scrollBy(0, 100)
                }
            }

            KeyEvent.KEYCODE_CHANNEL_UP -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    scrollView.scrollBy(0, 200)
                }
            }

            KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    scrollView.scrollBy(0, -200)
                }
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    acceptButton.requestFocus()
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    declineButton.requestFocus()
                }
            }

            KeyEvent.KEYCODE_BACK -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    if (viewOnly) {
                        requireActivity().finish()
                    } else {
                        parentFragmentManager.commit {
                            replace(R.id.fragment_container, EulaExitFragment())
                        }
                    }
                }
            }

            else -> return false
        }
        return true
    }

    override fun onAttach(context: Context) {
        Logger2.logInfo(LOG_TAG, "onAttach")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.logInfo(LOG_TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        Logger2.logInfo(LOG_TAG, "onCreateView")

        val layout = inflater.inflate(R.layout.fragment_onboarding_eula, container, false)

        // Both assets are read whole into strings before any view is bound, so a missing asset
        // makes onCreateView throw.
        val titleStream = resources.assets.open("eula_title.html")
        val contentsStream = resources.assets.open("eula.html")
        val titleResList = IOUtils.toString(titleStream)
        val contentsResList = IOUtils.toString(contentsStream)

        titleStream.close()
        contentsStream.close()

        titleView = layout.findViewById<View?>(R.id.onboarding_eula_title) as TextView
        textView = layout.findViewById<View?>(R.id.onboarding_eula_text) as TextView
        scrollView = layout.findViewById<View?>(R.id.onboarding_eula_scroll) as ScrollView
        acceptButton = layout.findViewById<View?>(R.id.onboarding_eula_accept) as Button
        declineButton = layout.findViewById<View?>(R.id.onboarding_eula_decline) as Button

        // Hidden with GONE, so in viewOnly mode the buttons also take no layout space.
        acceptButton.visibility = if (viewOnly) View.GONE else View.VISIBLE
        declineButton.visibility = if (viewOnly) View.GONE else View.VISIBLE

        // Mode 0 accepts and any other value declines, as dispatched in EulaButtonListener.
        acceptButton.setOnClickListener(EulaButtonListener(this, MODE_EULA))
        declineButton.setOnClickListener(EulaButtonListener(this, MODE_EULA + 1))
        acceptButton.requestFocus()

        // This flag separates heading blocks from the following text with a single line break
        // rather than a blank line.
        titleView.text = Html.fromHtml(titleResList, Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING)
        textView.text = Html.fromHtml(contentsResList, Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING)
        textView.movementMethod = ScrollingMovementMethod()

        return layout
    }

    override fun onDestroy() {
        Logger2.logInfo(LOG_TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        Logger2.logInfo(LOG_TAG, "onDestroyView")
        super.onDestroyView()
    }

    override fun onDetach() {
        Logger2.logInfo(LOG_TAG, "onDetach")
        super.onDetach()
    }

    override fun onPause() {
        Logger2.logInfo(LOG_TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        Logger2.logInfo(LOG_TAG, "onResume")
        super.onResume()
    }

    override fun onStart() {
        Logger2.logInfo(LOG_TAG, "onStart")
        super.onStart()
    }

    override fun onStop() {
        Logger2.logInfo(LOG_TAG, "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger2.logInfo(LOG_TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
    }
}
