/*
 * Hosts the dashboard content screen: it inflates its layout, binds the views by hand into a
 * MoreNotificationBinding, and starts several coroutines on the view lifecycle, each tying one
 * slice of view model state to the views. BrowseHostViewModel and DashboardHostViewModel are
 * scoped to the nearest DashboardHostFragment ancestor, so other fragments using that owner get
 * the same instances. DashboardContentHostViewModel belongs to this fragment alone. The binding is
 * assigned in onCreateView before any coroutine is launched, and setupFocusNavigation reads it, so
 * that method must run after the view exists. showPickerDialog loads filter choices for a group
 * off the main thread and shows them in an option menu with the current choice highlighted.
 */
package app.dashboard.bind

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.leanback.widget.HorizontalGridView
import androidx.lifecycle.Lifecycle
import app.filter.FilterOption
import app.filter.FilterOption.KeyedOption.GroupOption as Group
import app.filter.OptionWrapper
import app.ui.chooseoptions.OptionMenuFactory
import app.util.launchOnLifecycle
import app.vod.browsehost.BrowseHostViewModel
import app.vod.browsehost.BrowseHostViewModel.BrowseScreen
import binding.MoreNotificationBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.core.MoreNotificationLayout
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.ListItem
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection.CategorySelection
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection.StreamSelection
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel

class DashboardContentHostFragment : BaseContentFragment() {

    /**
     * As a data class, two instances with equal matched, loadState and imageResId compare equal
     * and share a hash code.
     */
    data class PocketState(
        val matched: Boolean,
        val loadState: DashboardContentHostViewModel.LoadState,
        val imageResId: Int,
    )

    /**
     * Bundles the server list, the payload category and stream selections, and the browse screen
     * into one value with structural equality.
     */
    data class ProviderNameSource(
        val servers: List<ListItem.ServerItem>,
        val categorySelection: CategorySelection.PayloadCategorySelection,
        val streamSelection: StreamSelection.PayloadStreamSelection,
        val screen: BrowseScreen,
    )

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: MoreNotificationBinding

    // Owner is the enclosing DashboardHostFragment, or the topmost parent fragment if there is none.
    val contentViewModel: BrowseHostViewModel by viewModels(
        ownerProducer = {
            var parent = parentFragment
            while (true) {
                if (parent is DashboardHostFragment) {
                    break
                }

                // With no further parent the loop stops, leaving parent at the topmost fragment;
                // if this fragment has no parent at all, parent stays null and the error below is
                // thrown.
                parent =
                    parent?.parentFragment
                        ?: break
            }

            parent
                ?: error("host owner must not be null")
        },
    )

    /**
     * Uses the same owner search as contentViewModel, so both view models are stored on the same
     * fragment.
     */
    val hostViewModel: DashboardHostViewModel by viewModels(
        ownerProducer = {
            var parent = parentFragment
            while (true) {
                if (parent is DashboardHostFragment) {
                    break
                }

                parent =
                    parent?.parentFragment
                        ?: break
            }

            parent
                ?: error("host owner must not be null")
        },
    )

    val contentHostViewModel: DashboardContentHostViewModel by viewModels()

    /**
     * Pointing a direction at a view's own id keeps focus on it when that key is pressed, while
     * View.NO_ID leaves that direction to the default focus search.
     */
    override fun setupFocusNavigation() {
        with(binding) {
            // The overview frame lets focus leave only downward to the row frame, or leftward by
            // default search.
            fragmentContainer.apply {
                nextFocusUpId = id
                nextFocusDownId = notificationFragment.id
                nextFocusLeftId = View.NO_ID
                nextFocusRightId = id
            }
            // The row frame keeps focus on down and right, and leaves up and left to the default
            // search.
            notificationFragment.apply {
                nextFocusUpId = View.NO_ID
                nextFocusDownId = id
                nextFocusLeftId = View.NO_ID
                nextFocusRightId = id
            }
            // The option grid holds focus on every side except down, which passes it to the row
            // frame.
            gridView.apply {
                nextFocusUpId = id
                nextFocusDownId = notificationFragment.id
                nextFocusLeftId = id
                nextFocusRightId = id
            }
        }
    }

    /**
     * Same id as the container bound below as notificationFragment.
     */
    override fun rowContainerId(): Int = R.id.dashboard_row_frame

    /**
     * viewModels is a lazy delegate, so reading the property is what builds the view model; doing
     * it here ties creation to onCreate rather than to the first coroutine that reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Creates the content host view model together with the fragment.
        contentHostViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment returns the view and does not add it to the
        // container itself.
        val viewRoot = inflater.inflate(R.layout.fragment_dashboard_content_host, container, false)

        // Each lookup throws a NullPointerException naming the missing resource, so a layout
        // lacking any of these ids fails at inflation instead of later inside a coroutine.
        val backdropFrame = viewRoot.findViewById<AppCompatImageView>(R.id.dashboard_backdrop_frame)
            ?: throw NullPointerException("Missing required view with ID: ${viewRoot.resources.getResourceName(R.id.dashboard_backdrop_frame)}")

        val emptyFrame = viewRoot.findViewById<LinearLayoutCompat>(R.id.dashboard_empty_frame)
            ?: throw NullPointerException("Missing required view with ID: ${viewRoot.resources.getResourceName(R.id.dashboard_empty_frame)}")

        val emptyIcon = viewRoot.findViewById<AppCompatImageView>(R.id.dashboard_empty_icon)
            ?: throw NullPointerException("Missing required view with ID: ${viewRoot.resources.getResourceName(R.id.dashboard_empty_icon)}")

        val emptyIconFrame = viewRoot.findViewById<FrameLayout>(R.id.dashboard_empty_icon_frame)
            ?: throw NullPointerException("Missing required view with ID: ${viewRoot.resources.getResourceName(R.id.dashboard_empty_icon_frame)}")

        viewRoot.findViewById<AppCompatTextView>(R.id.dashboard_empty_text)
            ?: throw NullPointerException("Missing required view with ID: ${viewRoot.resources.getResourceName(R.id.dashboard_empty_text)}")

        val gridView = viewRoot.findViewById<HorizontalGridView>(R.id.dashboard_options)
            ?: throw NullPointerException("Missing required view with ID: ${viewRoot.resources.getResourceName(R.id.dashboard_options)}")

        val fragmentContainer = viewRoot.findViewById<FragmentContainerView>(R.id.dashboard_overview_frame)
            ?: throw NullPointerException("Missing required view with ID: ${viewRoot.resources.getResourceName(R.id.dashboard_overview_frame)}")

        val payloadFrame = viewRoot.findViewById<ConstraintLayout>(R.id.dashboard_payload_frame)
            ?: throw NullPointerException("Missing required view with ID: ${viewRoot.resources.getResourceName(R.id.dashboard_payload_frame)}")

        val providerFrame = viewRoot.findViewById<ConstraintLayout>(R.id.dashboard_provider_frame)
            ?: throw NullPointerException("Missing required view with ID: ${viewRoot.resources.getResourceName(R.id.dashboard_provider_frame)}")

        val providerIcon = viewRoot.findViewById<AppCompatImageView>(R.id.dashboard_provider_icon)
            ?: throw NullPointerException("Missing required view with ID: ${viewRoot.resources.getResourceName(R.id.dashboard_provider_icon)}")

        val providerName = viewRoot.findViewById<AppCompatTextView>(R.id.dashboard_provider_name)
            ?: throw NullPointerException("Missing required view with ID: ${viewRoot.resources.getResourceName(R.id.dashboard_provider_name)}")

        val notificationFragment = viewRoot.findViewById<FragmentContainerView>(R.id.dashboard_row_frame)
            ?: throw NullPointerException("Missing required view with ID: ${viewRoot.resources.getResourceName(R.id.dashboard_row_frame)}")

        val notification = viewRoot.findViewById<MoreNotificationLayout>(R.id.more_notification)
            ?: throw NullPointerException("Missing required view with ID: ${viewRoot.resources.getResourceName(R.id.more_notification)}")

        // Arguments are positional and must follow the constructor's parameter order; the cast
        // throws ClassCastException if the layout root is not a ConstraintLayout.
        binding = MoreNotificationBinding(
            viewRoot as ConstraintLayout,
            backdropFrame,
            emptyFrame,
            emptyIcon,
            emptyIconFrame,
            gridView,
            fragmentContainer,
            payloadFrame,
            providerFrame,
            providerIcon,
            providerName,
            notificationFragment,
            notification
        )

        // Every launch comes after binding is assigned, since each coroutine is handed it, and
        // uses viewLifecycleOwner rather than the fragment as its lifecycle owner.
        viewLifecycleOwner.launchOnLifecycle(
            block = { BindFrameStateCoroutine(
                hostViewModel.uiState,
                contentHostViewModel.uiState,
                binding,
                this@DashboardContentHostFragment
            ).bind() }
        )

        viewLifecycleOwner.launchOnLifecycle(
            block = { NotificationStateCoroutine(
                contentViewModel.moveState,
                contentHostViewModel.uiState,
                binding
            ).bind() }
        )

        viewLifecycleOwner.launchOnLifecycle(
            block = { BackdropStateCollector(
                contentHostViewModel.uiState,
                this@DashboardContentHostFragment,
                binding
            ).collectBackdropImage() }
        )

        // The collector instance is passed as the block itself instead of being called inside a
        // lambda, so it must be invocable as the launch block.
        viewLifecycleOwner.launchOnLifecycle(
            block = ContentScreenCollector(
                contentHostViewModel.uiState,
                this@DashboardContentHostFragment,
                binding
            )
        )

        // Mapping to optionSelection with distinctUntilChanged means the binder receives a value
        // only when the selection itself changes, not on every uiState emission.
        viewLifecycleOwner.launchOnLifecycle(
            block = { OptionStateBinder(
                hostViewModel.optionState,
                hostViewModel.uiState.map { it.optionSelection }
                    .distinctUntilChanged(),
                binding,
                this@DashboardContentHostFragment
            ).bindOptionState() }
        )

        viewLifecycleOwner.launchOnLifecycle(
            block = { OptionVisibilityBinder(
                binding,
                this@DashboardContentHostFragment
            ).bindOptionVisibility() }
        )

        // Likewise only distinct screens from moveState reach the provider binding.
        viewLifecycleOwner.launchOnLifecycle(
            block = { bindProviderState(
                hostViewModel.uiState,
                contentViewModel.moveState.map { it.screen }
                    .distinctUntilChanged(),
                binding,
                this@DashboardContentHostFragment
            ) }
        )

        // Unlike the other launches, this one names Lifecycle.State.CREATED explicitly as its
        // state.
        viewLifecycleOwner.launchOnLifecycle(
            state = Lifecycle.State.CREATED,
            block = { BindExplainStateContinuation(this@DashboardContentHostFragment).run() }
        )

        return viewRoot
    }

    /**
     * Suspends, so it must be called from a coroutine; returns without showing anything unless the
     * current breadcrumb is a PayloadCategory.
     */
    suspend fun showPickerDialog(group: Group) {
        // Snapshot taken before the load suspends; the highlighted value below comes from it, so a
        // selection change made during loading is not reflected in the menu.
        val uiState = hostViewModel.uiState.value

        val navigation = hostViewModel.optionState.value
        if (navigation.breadcrumb !is DashboardHostViewModel.Category2.PayloadCategory) {
            return
        }

        // FilterPayloadLoader serves as the suspend block run on Dispatchers.Default, and
        // execution resumes on the caller's context with its result.
        val filterPayload =
            withContext(
                Dispatchers.Default,
                FilterPayloadLoader(
                    this@DashboardContentHostFragment,
                    navigation,
                    group,
                ),
            )

        // requireContext throws IllegalStateException if the fragment was detached while the load
        // was suspended.
        val activity = requireContext()

        val buildOptions =
            OptionMenuFactory(
                activity,
                OptionItemClickListener(this),
            )

        lateinit var highlighted: FilterOption.KeyedOption.FilterPayload

        // NoneGroup is rejected with IllegalArgumentException; each other group maps to its own
        // field of optionSelection.
        highlighted =
            when (group) {
                Group.FirstLetterGroup -> uiState.optionSelection.letter
                Group.GenreGroup -> uiState.optionSelection.genre
                Group.YearGroup -> uiState.optionSelection.year
                Group.HdGroup -> uiState.optionSelection.hd
                Group.NoneGroup -> throw IllegalArgumentException("Unset Group must not be called")
            }

        // Each payload is wrapped with false in OptionWrapper and paired with the same selection
        // snapshot.
        val options = filterPayload.map { OptionMenuFactory.PocketItem(OptionWrapper(it, false), uiState.optionSelection) }

        // indexOf gives -1 when the highlighted payload is not in the loaded list, which falls
        // back to the first item; for example, three years without the selected one open on index
        // 0, while a match at position 2 opens on 2.
        val menu = buildOptions.buildOptions(
            selectedId = filterPayload.indexOf(highlighted).let { if (-1 == it) 0 else it },
            list = options,
        )

        // Shown through the parent fragment manager with no tag.
        menu.show(parentFragmentManager, null)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
