/*
 * Shows a confirmation screen that is reached by declining or backing out of the EULA. Its back
 * button and the Back key both return to a fresh EulaFragment with viewOnly false. Its exit button
 * ends the app through ExitButtonListener. The lifecycle overrides only log and then defer to the
 * framework.
 */
package app.listeners

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.di.KeyDispatcher
import app.screen.Logger2
import tv.solvinia.mol3.real3.R

internal class EulaExitFragment : Fragment(), KeyDispatcher {
    companion object {
        private const val LOG_TAG = "EULAExitFragment"
        private const val MODE_EULA = 0
    }

    /**
     * Back is consumed on both press and release but acts only on release, so one press yields one
     * transaction. Every other key returns false and is left to the caller.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return when (event?.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    showEulaFragment()
                }
                true
            }

            else -> false
        }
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
    ): View {
        Logger2.logInfo(LOG_TAG, "onCreateView")
        val layout = inflater.inflate(R.layout.fragment_onboarding_eula_exit, container, false)
        val backButton: Button = layout.findViewById(R.id.eula_back_btn)
        // Mode 0 makes ExitButtonListener return to the agreement.
        backButton.setOnClickListener(
            ExitButtonListener(
                this,
                MODE_EULA
            )
        )
        // Focus starts on the back button, so an immediate OK press returns to the agreement
        // rather than exiting.
        backButton.requestFocus()
        val exitButton: Button = layout.findViewById(R.id.eula_exit_btn)
        // Mode 1, like any nonzero value, makes ExitButtonListener kill the app.
        exitButton.setOnClickListener(
            ExitButtonListener(
                this,
                (MODE_EULA + 1)
            )
        )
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

    /**
     * Also called by ExitButtonListener for mode 0. Passing viewOnly false keeps the Accept and
     * Decline buttons visible on the new fragment.
     */
    internal fun showEulaFragment() {
        parentFragmentManager.commit { replace(R.id.fragment_container, EulaFragment(false)) }
    }
}
