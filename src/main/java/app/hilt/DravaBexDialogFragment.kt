/*
 * Hosts a navigation flow inside a dialog. onCreateView inflates the layout, checks that the nav
 * host container and title bar exist, then builds the navigation graph and picks its start screen
 * from stored credentials, passing the fragment's arguments to that graph. Two collectors tied to
 * the view lifecycle watch the view model's state: one closes the dialog when the alive flag turns
 * false, and the other copies each new title into the title bar. dismissOnEvent returns a callback
 * that closes a given dialog for any event.
 */
package app.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import app.hilt.DismissHandler
import app.prefs2.PrefBackup
import app.sports.tour.ClickListener
import app.util4.launchWithLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dravabex.DravaBexHostViewModel
import tv.solvinia.mol3.vod.ui.dravabex.DravaBexHostViewModel.Status as DravaBexEvent

/** Returns a handler that closes [dialog] whatever event it receives. */
fun dismissOnEvent(dialog: DravaBexDialogFragment): (DravaBexEvent) -> Unit = {
    dialog.dismiss()
}

class DravaBexDialogFragment : HiltBaseFragment() {
    companion object {
        const val NO_FLAGS: Int = 0
    }

    interface DismissListener {
        fun onDismiss()
    }

    @JvmField
    var dismissListener2: DismissListener? = null

    private val viewModel: DravaBexHostViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the style is set before the dialog and its window are built.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.fragment_online_subtitle_dialog, container, false)

        // The result is discarded, so this only checks that the container exists and throws with
        // its resource name if it does not.
        ViewBindings.findChildViewById<FragmentContainerView>(root, R.id.online_subtitle_nav_host)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    root.resources.getResourceName(R.id.online_subtitle_nav_host),
            )
        val subtitleStatusBar =
            ViewBindings.findChildViewById<CommonTitleView>(root, R.id.online_subtitle_status_bar)
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        root.resources.getResourceName(R.id.online_subtitle_status_bar),
                )
        // Throws a ClassCastException if the layout's root is not a ConstraintLayout.
        val layout = root as ConstraintLayout

        // The cast throws if the lookup returns null or a fragment of another type.
        val navHost = childFragmentManager.findFragmentById(
            R.id.online_subtitle_nav_host,
        ) as NavHostFragment

        val navController = navHost.navController
        val navArgs = arguments
        val navGraph = navController.navInflater
            .inflate(R.navigation.nav_online_subtitle)

        // Stored credentials skip straight to sign-in, otherwise start with the language choice.
        when {
            // Both values must be non-empty, so a stored user name with an empty password still
            // opens the language choice.
            PrefBackup.Settings2.getDravaBexUserName().isNotEmpty()
                    && PrefBackup.Settings2.getDravaBexPassword().isNotEmpty()
            -> navGraph.setStartDestination(R.id.nav_fragment_sign_in)

            else -> navGraph.setStartDestination(R.id.nav_fragment_choose_language)
        }

        // navArgs may be null, and the graph is then set with no arguments.
        navController.setGraph(navGraph, navArgs)

        subtitleStatusBar.setOnButtonClickListener(ClickListener(this, 8))

        keyListener = DismissHandler(navHost, this, 1)

        layout.setBackgroundColor(resources.getColor(R.color.black_alpha_60, null))

        viewLifecycleOwner.launchWithLifecycle {
            // distinctUntilChangedBy passes a state on only when alive changes, so a run of false
            // states calls dismiss once, and a false first state closes the dialog at once.
            viewModel.state
                .distinctUntilChangedBy { it.alive }
                .map { it.alive }
                .collectLatest { active ->
                    if (!active)
                        dismiss()
                }
        }

        viewLifecycleOwner.launchWithLifecycle {
            // Repeated states with the same title do not reset the title bar.
            viewModel.state
                .distinctUntilChangedBy { it.title }
                .map { it.title }
                .collectLatest { title ->
                    subtitleStatusBar.setTitle(title)
                }
        }

        // dialog is null when this fragment is not shown as a dialog, and the call is then
        // skipped.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        return layout
    }
}
