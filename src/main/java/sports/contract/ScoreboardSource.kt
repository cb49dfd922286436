/*
 * Grid item contract that also exposes whether the scoreboard entry is active.
 */
package sports.contract

import activity.GridItem

interface ScoreboardSource : GridItem {
    val isActive: Boolean
}
