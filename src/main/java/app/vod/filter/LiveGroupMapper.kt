/*
 * Turns one provider live group into a LiveGroupUpdateEntity for a fixed server and marks adult
 * groups along the way. The group object itself is modified.
 */
package app.vod.filter

import android.text.TextUtils
import app.channel.groups.LiveGroupUpdateEntity
import tv.solvinia.molprovider.module.model.xtc.XLiveGroup

class LiveGroupMapper(
    private val serverId: Int
) : Function2<XLiveGroup, Int, LiveGroupUpdateEntity> {
    override fun invoke(
        group: XLiveGroup,
        number: Int
    ): LiveGroupUpdateEntity {
        val categoryName = group.category_name
        // This check runs before the keyword check, so only groups already under parent 1 get the
        // suffix. The "xxx" test here is case-sensitive.
        if (!categoryName.isNullOrEmpty() &&
            !group.category_name.contains("xxx", false) &&
            group.parent_id == 1
        ) {
            group.category_name = (group.category_name + "(xxx)")
        }

        // Groups whose name holds an adult keyword are moved under parent 1.
        val groupName = group.category_name
        if (ContentFilter.ADULT_KEYWORDS.any { groupName.contains(it, true) }) {
            group.parent_id = 1
        }

        // For server 5 and category "12", the key is "5_0_12".
        val groupId = "${serverId}_0_${group.category_id}"

        val categoryId = group.category_id
        // "12" gives 12, "*" gives Int.MAX_VALUE, and any other text or an empty id gives 0.
        // Digits beyond the Int range make toInt throw.
        val categoryNumber =
            if (!categoryId.isNullOrEmpty()) {
                if (TextUtils.isDigitsOnly(categoryId))
                    categoryId.toInt()
                else if (categoryId == "*")
                    Int.MAX_VALUE
                else
                    0
            } else {
                0
            }

        return LiveGroupUpdateEntity(
            key = groupId,
            number = number,
            name = group.category_name,
            serverId = serverId,
            channelType = 0,
            groupId = categoryNumber,
            adult = group.parent_id
        )
    }
}
