/*
 * Server-name row placed above its groups, marked non-selectable in the grid.
 */
package app.live.list

import tv.solvinia.mol3.live.adapter.LiveVerticalGridView

data class GroupListItemHeader(
    val serverName: String,
) : GroupListItem, LiveVerticalGridView.NonSelectableItem
