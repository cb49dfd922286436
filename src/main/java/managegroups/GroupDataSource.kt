/*
 * Supplies the group lists and counts that feed the manage-groups grids, and decides whether an
 * item may be hidden.
 */
package managegroups

import android.content.res.Resources
import groupedit.GroupEditHelper
import groupedit.PinnedGroupHelper
import showhide.StickableGridData

interface GroupDataSource : PinnedGroupHelper, GroupEditHelper {
    fun canHide(item: StickableGridData): Boolean

    fun getAllGroups(): ArrayList<Any>
    fun getPinnedGroups(): ArrayList<Any>
    fun getShownGroups(resources: Resources): ArrayList<Any>

    fun getGroupCount(): Int
    fun getPinnedCount(): Int
}
