package managegroups

import android.content.res.Resources
import groupedit.GroupEditHelper
import groupedit.PinnedGroupHelper
import showhide.StickableGridData

interface GroupDataSource : PinnedGroupHelper, GroupEditHelper {
    /**
     * Consulted when a checked show/hide item is clicked. When true, hiding goes through a confirm
     * dialog.
     */
    fun canHide(item: StickableGridData): Boolean

    fun getAllGroups(): ArrayList<*>
    fun getPinnedGroups(): ArrayList<*>
    fun getShownGroups(resources: Resources): ArrayList<*>

    fun getGroupCount(): Int
    fun getPinnedCount(): Int
}
