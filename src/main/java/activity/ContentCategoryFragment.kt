/*
 * Base screen for a category menu. onCreateView fills a category layout from the subclass's
 * createItems, wires the back, focus and click handlers, and puts a ContentDescFragment beside it
 * for the selected or first item. Clicks reach onItemSelected, which asks createFragmentData for
 * the target. It shows the target at once, or first asks for a PIN when the item can be locked and
 * the lock preference reads 1. showFragment slides the target into the main container and adds it
 * to the back stack.
 */
package activity

import app.alarm.ui.FocusChangeHandler
import app.di.BaseActivity
import app.listeners.MultiActionListener
import app.prefs.Preferences
import java.util.ArrayList

abstract class ContentCategoryFragment : androidx.fragment.app.Fragment() {
  var selectedItem: CategoryItemData? = null

  override fun onCreateView(
    inflater: android.view.LayoutInflater,
    container: android.view.ViewGroup?,
    savedInstanceState: android.os.Bundle?
  ): android.view.View {
    val contentView = inflater.inflate(tv.solvinia.mol3.real3.R.layout.fragment_content_mgr_main_category, container, false)
    val categoryLayout = contentView.findViewById<tv.solvinia.mol3.register.CategoryLayout>(tv.solvinia.mol3.real3.R.id.category_layout_content_mgr_main_category)

    // Index 0 makes the listener do back handling; the index 1 listener below forwards item clicks
    // to onItemSelected.
    categoryLayout.setBackKeyListener(CategoryClickListener(this, 0))
    categoryLayout.adapter.setOnFocusChangeListener(FocusChangeHandler(this, 6))
    categoryLayout.adapter.setOnItemClickListener(CategoryClickListener(this, 1))
    categoryLayout.adapter.setItems(createItems())

    val descFragment: ContentDescFragment = ContentDescFragment().apply {
      // With no selection this falls back to the first adapter item, so createItems must return at
      // least one entry or indexing throws.
      item = this@ContentCategoryFragment.selectedItem ?: categoryLayout.adapter.getItems()[0] as CategoryItemData
      // Refresh only when the views already exist
      if (iconView != null) {
        updateViews()
      }
    }

    parentFragmentManager.beginTransaction().run {
      replace(tv.solvinia.mol3.real3.R.id.container_category_layout_fragment_desc, descFragment, "DescFragment")
      commit()
    }

    // Focus moves into the grid after the first layout pass; the listener then removes itself, so
    // later layouts leave focus alone.
    contentView.addOnLayoutChangeListener(ContentCategoryFragment.FocusOnLayoutListener(contentView, categoryLayout))
    return contentView
  }

  open fun onItemSelected(selectedItem: CategoryItemData) {
    val item: ContentCategoryFragment.FragmentData = createFragmentData(selectedItem)
    if (item.isAbleToLocked && Preferences.getIntPref(0, "pref_settings_parent_menu_lock_onoff") == 1) {
      (requireActivity() as BaseActivity).showPinDialog(view, MultiActionListener(2, this, item), null, 1)
    } else {
      showFragment(item.fragment, item.tag)
    }
  }

  fun showFragment(fragment: androidx.fragment.app.Fragment, tag: String) {
    parentFragmentManager.beginTransaction().run {
      setCustomAnimations(tv.solvinia.mol3.real3.R.anim.slide_in_rtl_content_mgr, tv.solvinia.mol3.real3.R.anim.slide_out_rtl_content_mgr,
        tv.solvinia.mol3.real3.R.anim.slide_in_ltr_content_mgr, tv.solvinia.mol3.real3.R.anim.slide_out_ltr_content_mgr)
      replace(tv.solvinia.mol3.real3.R.id.fragment_container, fragment, tag)
      // The back stack entry is named by tag; popping it plays the two left-to-right animations
      // set above and returns to this category screen.
      addToBackStack(tag)
      commit()
    }
  }

  abstract fun createItems(): ArrayList<CategoryItemData>

  abstract fun createFragmentData(selectedItem: CategoryItemData): ContentCategoryFragment.FragmentData

  /**
   * isAbleToLocked marks a target that the parent PIN lock may guard.
   */
  data class FragmentData (val fragment: androidx.fragment.app.Fragment, val tag: String, val isAbleToLocked: Boolean)

  class FocusOnLayoutListener(
    val view: android.view.View,
    val categoryLayout: tv.solvinia.mol3.register.CategoryLayout
  ) : android.view.View.OnLayoutChangeListener
  {
    override fun onLayoutChange(
      view: android.view.View?,
      left: Int,
      top: Int,
      right: Int,
      bottom: Int,
      oldLeft: Int,
      oldTop: Int,
      oldRight: Int,
      oldBottom: Int
    ) {
      this.view.removeOnLayoutChangeListener(this)
      categoryLayout.gridView.requestFocus()
    }
  }

  companion object {
    @JvmField val DEFAULT_ID = 0
  }
}
