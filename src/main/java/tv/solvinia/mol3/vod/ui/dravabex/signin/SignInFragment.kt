/*
 * Shows the online-subtitle sign-in screen as a progress bar under a breadcrumb title, then reacts
 * to the view model's sign-in result. Collecting the view model's state starts the sign-in. On
 * success it builds ChooseLanguageDirections from the view model's source info and listener and
 * passes them to AppUtils.observeValue. On failure it shows a long toast with the error code and
 * closes the host.
 */
package tv.solvinia.mol3.vod.ui.dravabex.signin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.viewModels
import kotlinx.coroutines.flow.collectLatest
import subtitle2.ChooseLanguageDirections
import subtitle2.SignInFragmentBase
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dravabex.model.ChooseLanguageSource
import app.util4.AppUtils

class SignInFragment : SignInFragmentBase() {

    /**
     * Scoped to this fragment and created lazily, on first use inside the collector below.
     */
    private val viewModel by viewModels<SignInViewModel>()

    // This screen inflates its own view in onCreateView.
    override fun getFocusViewId(): Int = View.NO_ID

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.layout_online_subtitle_sign_in, container, false)
            ?: throw NullPointerException("rootView")
        // The layout's root is a progress bar shown while signing in.
        val root = view as ContentLoadingProgressBar

        var title = "${getString(R.string.online_subtitle)} > ${getString(R.string.sign_in)}"
        openBreadcrumb(title)

        AppUtils.launchWithLifecycle(viewLifecycleOwner) {
            // The view model shares its flow only while it has a subscriber and replays nothing,
            // so this collection starts the sign-in, and a result emitted while nothing collects
            // is not seen here.
            viewModel.state.collectLatest { state ->
                if (state is SignInViewModel.State.Succeed) {
                    // Both values come from the view model rather than from the Succeed state.
                    val sourceInfo = viewModel.sourceInfo
                    val listener = viewModel.listener
                    val directions = ChooseLanguageDirections(
                        sourceInfo,
                        listener,
                        ChooseLanguageSource()
                    )
                    AppUtils.observeValue(this@SignInFragment, directions)
                } else if (state is SignInViewModel.State.Failure) {
                    Toast.makeText(
                        context,
                        getString(
                            R.string.online_subtitle_sign_in_failed_long,
                            state.errorCode.toString()
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                    closeHost()
                }
            }
        }

        return root
    }
}
