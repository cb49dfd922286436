/*
 * Supplies the main menu's four entries and maps each id to its target screen for the base
 * category fragment. While the server list is empty, ids 1 to 3 only show a toast, so only the
 * content sources entry opens without servers. Id 0 opens a server screen that the parent PIN lock
 * may guard; ids 1 to 3 open without it.
 */
package activity

import android.widget.FrameLayout
import app.datasync.SyncHostFragment
import app.cynolio.CynoLioFragment
import app.live3.LiveManager
import app.screen.AppUtils
import app.screen.Logger2
import app.server.ServerContentFragment
import managegroups.ManageGroupCategoryFragment
import tv.solvinia.mol3.register.ContentCategoryTitleLayout
import java.util.ArrayList

class MainCategoryFragment : ContentCategoryFragment() {
  override fun onStart() {
    super.onStart()
    Logger2.logInfo("MainCategoryFragment", "onStart")
  }

  /**
   * Each id here must have a case in createFragmentData. The first entry is also what the
   * description pane shows when nothing is selected.
   */
  override fun createItems() =  ArrayList<CategoryItemData>().apply {
    add(CategoryItemData(
      id = 0,
      iconResId = tv.solvinia.mol3.real3.R.drawable.selectable_ic_connections,
      titleResId = tv.solvinia.mol3.real3.R.string.content_sources,
      descResId = tv.solvinia.mol3.real3.R.string.desc_detail_info_intro_server))
    add(CategoryItemData(
      id = 1,
      iconResId = tv.solvinia.mol3.real3.R.drawable.selectable_ic_folder,
      titleResId = tv.solvinia.mol3.real3.R.string.manage_groups,
      descResId = tv.solvinia.mol3.real3.R.string.desc_detail_info_intro_manage_groups))
    add(CategoryItemData(
      id = 2,
      iconResId = tv.solvinia.mol3.real3.R.drawable.selector_ic_star,
      titleResId = tv.solvinia.mol3.real3.R.string.manage_favorites,
      descResId = tv.solvinia.mol3.real3.R.string.desc_detail_info_intro_manage_favorites))
    add(CategoryItemData(
      id = 3,
      iconResId = tv.solvinia.mol3.real3.R.drawable.selectable_ic_refresh,
      titleResId = tv.solvinia.mol3.real3.R.string.data_sync,
      descResId = tv.solvinia.mol3.real3.R.string.desc_detail_info_intro_data_sync))
  }

  override fun onItemSelected(selectedItem: CategoryItemData) {
    if (LiveManager.instance.getServerList().isEmpty()) {
      when (selectedItem.id) {
        1, 2, 3 -> AppUtils.showToast(requireContext(), tv.solvinia.mol3.real3.R.string.msg_content_mgr_no_contents, 1)
        else -> super.onItemSelected(selectedItem)
      }
    } else {
      super.onItemSelected(selectedItem)
    }
  }

  /**
   * Any id outside 0 to 3 throws, so every id from createItems needs a case here.
   */
  override fun createFragmentData(selectedItem: CategoryItemData): ContentCategoryFragment.FragmentData
      = when(selectedItem.id){
    0 -> FragmentData(ServerContentFragment(), "ServerFragment", true)
    1 -> FragmentData(ManageGroupCategoryFragment(), "ManageGroupCategoryFragment", false)
    2 -> {
      // The favorites screen gets a title layout built here: full width, wrapped height, with left
      // and top margins from dimension resources.
      FragmentData(CynoLioFragment(ContentCategoryTitleLayout(requireContext()).apply {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
          setMargins(resources.getDimensionPixelSize(tv.solvinia.mol3.real3.R.dimen.content_mgr_category_title_margin_left),
                     resources.getDimensionPixelSize(tv.solvinia.mol3.real3.R.dimen.content_mgr_category_title_margin_top), 0, 0)
        }
      }),  "CynoLioFragment", false)
    }
    3 -> FragmentData(SyncHostFragment(), "ServerFragment", false)
    else -> throw Exception()
  }
}
