package app.cynolio

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import activity.Selectable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.di.KeyDispatcher
import app.favorites2.FavoriteGroupItem
import app.favorites2.FocusableTitleView
import tv.solvinia.mol3.cynolio.BaseVerticalGridView
import tv.solvinia.mol3.cynolio.channels.ChannelListLayout
import tv.solvinia.mol3.real3.R

/**
 * Favourite editor: the favourite groups on the left, the channels of the focused group on the
 * right. Channel editing (ChannelEditFragment) opens over both in the same container.
 * titleView, when given, replaces the group list's own title.
 */
class CynoLioFragment @JvmOverloads constructor(val titleView: FocusableTitleView? = null) :
    Fragment(), Selectable, KeyDispatcher, GroupEditorFragment.GroupEditorHost, ChannelListFragment.GridProvider {

    companion object {
        const val STATE_IDLE = 0
    }

    val helper = CynoLioHelper(this)
    val channelHelper = FavoriteEditHelper()

    lateinit var groupEditorFragment: GroupEditorFragment
    lateinit var channelListFragment: ChannelListFragment
    lateinit var channelContainer: ViewGroup
    private val focusListener = FocusSelectionListener(0)
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // The root carries fragment_container, the id ChannelListFragment adds ChannelEditFragment
        // to, so the channel editor covers both panes.
        val root = FrameLayout(context)
        root.id = R.id.fragment_container
        val panes = LinearLayout(context)
        panes.orientation = LinearLayout.HORIZONTAL
        val groupContainer = FrameLayout(context)
        groupContainer.id = View.generateViewId()
        channelContainer = FrameLayout(context)
        channelContainer.id = View.generateViewId()
        panes.addView(groupContainer, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        panes.addView(channelContainer, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2f))
        root.addView(panes, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        groupEditorFragment = GroupEditorFragment(helper, titleView)
        groupEditorFragment.listener = this
        // Left from the add-channels button goes back to the group list.
        channelListFragment = ChannelListFragment(channelHelper) { provideGrid() }
        channelListFragment.listener = this
        childFragmentManager.beginTransaction()
            .replace(groupContainer.id, groupEditorFragment, "GroupEditorFragment")
            .replace(channelContainer.id, channelListFragment, "ChannelListFragment")
            .commit()
        // The channel editor hides both panes while it is open; back from it shows the group's
        // channels as saved.
        val onBackStackChanged = FragmentManager.OnBackStackChangedListener {
            val editorOpen = childFragmentManager.backStackEntryCount > 0
            panes.visibility = if (editorOpen) View.INVISIBLE else View.VISIBLE
            if (!editorOpen && channelListFragment.selectedGroup != null) {
                channelListFragment.refreshChannelItems()
                focusChannelList()
            }
        }
        backStackListener = onBackStackChanged
        childFragmentManager.addOnBackStackChangedListener(onBackStackChanged)
        root.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
        return root
    }

    override fun onDestroyView() {
        view?.viewTreeObserver?.removeOnGlobalFocusChangeListener(focusListener)
        backStackListener?.let { childFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = null
        super.onDestroyView()
    }

    /** Visible child fragments, last added first. */
    private fun visibleChildren(): List<Fragment> =
        childFragmentManager.fragments.filter { it.isVisible }.reversed()

    /**
     * Back goes first to the child fragments; otherwise an open channel editor is closed.
     */
    override fun isEnabled(): Boolean {
        for (fragment in visibleChildren()) {
            if (fragment is Selectable && fragment.isEnabled()) {
                return true
            }
        }
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return true
        }
        return false
    }

    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        for (fragment in visibleChildren()) {
            if (fragment is KeyDispatcher && fragment.dispatchKeyEvent(keyEvent)) {
                return true
            }
            // The channel editor covers the panes below it, which get no keys.
            if (fragment is ChannelEditFragment) {
                return false
            }
        }
        return false
    }

    fun focusChannelList() {
        val layout = getChannelLayout()
        if (layout.channelGridView.isShown) {
            layout.channelGridView.requestFocus()
        } else {
            layout.addChannelsButton.requestFocus()
        }
    }

    override fun provideGrid(): BaseVerticalGridView = groupEditorFragment.getGroupGrid().gridView

    override fun close() {
        requireActivity().onBackPressed()
    }

    override fun getContainer(): ViewGroup = channelContainer

    override fun getChannelLayout(): ChannelListLayout = channelListFragment.getListLayout()

    override fun showMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The channel list shows the renamed group's new name.
     */
    override fun onGroupRenamed(name: String) {
        getChannelLayout().setGroupName(name)
    }

    /**
     * The focused group's channels are shown in the channel list.
     */
    override fun notifyGroupUpdated(data: FavoriteGroupItem) {
        channelListFragment.selectedGroup = data
        channelListFragment.refreshChannelItems()
    }
}
