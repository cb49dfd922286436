/*
 * Supplies the manage-groups category list: three entries with ids 100, 101 and 102, each with its
 * own icon and title and a shared subtitle. A chosen entry is mapped to a new ManageGroupFragment.
 */
package managegroups

import activity.CategoryItemData
import activity.ContentCategoryFragment
import tv.solvinia.mol3.real3.R
import app.screen.Logger2
import java.util.ArrayList

class ManageGroupCategoryFragment: ContentCategoryFragment()  {

    override fun onStart() {
        super.onStart()
        Logger2.logInfo("ManageGroupCategoryFragment", "onStart")
    }


    override fun createItems(): ArrayList<CategoryItemData> {
        val items = ArrayList<CategoryItemData>()

        val subtitleResourceId = R.string.select_group_to_edit
        items.add(
            CategoryItemData(
                100, R.drawable.selector_ic_live_tv,
                R.string.tv_groups, subtitleResourceId
            )
        )
        items.add(
            CategoryItemData(
                101, R.drawable.selector_ic_vod,
                R.string.vod_groups, subtitleResourceId
            )
        )
        items.add(
            CategoryItemData(
                102, R.drawable.selector_ic_tv_series,
                R.string.tv_series_groups, subtitleResourceId
            )
        )
        return items
    }


    override fun createFragmentData(item: CategoryItemData): FragmentData {
        // Each selection makes a fresh fragment from the entry's id, tagged "ManageGroupFragment".
        var info = FragmentData(ManageGroupFragment(item.id), "ManageGroupFragment", false)
        return info
    }

}
