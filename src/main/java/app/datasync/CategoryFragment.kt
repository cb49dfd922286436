/*
 * Shows a CategoryLayout with three data-sync entries (content data, EPG data, auto-update
 * settings) and places the matching detail fragment in the content container through
 * replaceContent. onCreateView must run before isEnabled, because categoryLayout is lateinit and
 * isEnabled reads it. The layout's back-key listener and its item clicks are both
 * SyncClickListener instances. Mode 0 calls isEnabled, and mode 1 moves focus into the detail
 * fragment. A global focus listener is attached only between onStart and onStop.
 */
package app.datasync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalFocusChangeListener
import androidx.fragment.app.Fragment
import activity.CategoryItemData
import activity.Selectable
import app.cynolio.FocusChangeHandler
import app.cynolio.FocusSelectionListener
import app.screen.Logger2
import kotlin.jvm.internal.Ref
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.CategoryLayout
import tv.solvinia.mol3.register.ContentManagerActivity

class CategoryFragment : Fragment(), Selectable {

    lateinit var categoryLayout: CategoryLayout

    private val focusListener: OnGlobalFocusChangeListener = FocusSelectionListener(1)
    /**
     * Set once the pop to MainCategoryFragment has been requested. After that, isEnabled returns
     * false, so further back presses cannot pop again.
     */
    private var handled: Boolean = false

    // Back key: returns to the main category when the category layout has focus, otherwise focuses its grid
    override fun isEnabled(): Boolean {
        if (handled) {
            return false
        }

        if (categoryLayout.hasFocus()) {
            (requireActivity() as ContentManagerActivity).popBackStackTo("MainCategoryFragment")
            handled = true
        } else {
            categoryLayout.gridView.requestFocus()
        }
        return true
    }

    /**
     * SyncContentFragment, SyncEpgFragment and SyncSettingsFragment extend this type, and
     * replaceContent accepts only its subclasses.
     */
    abstract class BaseSyncFragment : Fragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger2.logInfo("DataCategoryFragment", "onCreateView")
        val context = requireContext()
        val itemsSync = ArrayList<CategoryItemData>()
        categoryLayout = CategoryLayout(context)
        categoryLayout.setBackKeyListener(SyncClickListener(this, 0))
        categoryLayout.adapter.apply {
            itemsSync.add(CategoryItemData(0,
                R.drawable.selectable_ic_content_data,
                R.string.contents_data,
                null
            ))
            itemsSync.add(CategoryItemData(1,
                R.drawable.selectable_ic_epg,
                R.string.epg_data,
                null
            ))
            itemsSync.add(CategoryItemData(2,
                R.drawable.selectable_ic_auto_update,
                R.string.auto_update_settings,
                null
            ))
            items.addAll(itemsSync)
            onItemFocusChangeListener = FocusChangeHandler(2, Ref.ObjectRef<Any?>(), this@CategoryFragment)
            onItemClickListener = SyncClickListener(this@CategoryFragment, 1)
        }
        return categoryLayout
    }

    override fun onStart() {
        super.onStart()
        // Added here and removed in onStop using the same instance, so each start/stop cycle adds
        // one registration and removes it again.
        requireView().viewTreeObserver?.also {
            it.addOnGlobalFocusChangeListener(focusListener)
        }
    }

    override fun onStop() {
        super.onStop()
        requireView().viewTreeObserver?.also {
            it.removeOnGlobalFocusChangeListener(focusListener)
        }
    }

    fun replaceContent(fragment: BaseSyncFragment, tag: String) {
        // Uses the parent manager, so the content container must be in a view hosted by that
        // manager. The replace drops whatever fragment was there, and commit applies the change
        // asynchronously.
        parentFragmentManager.beginTransaction().also {
            it.replace(R.id.container_fragment_data_sync_content, fragment, tag)
        }.commit()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
