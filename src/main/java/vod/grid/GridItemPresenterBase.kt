package vod.grid

import androidx.leanback.widget.v0_2

/**
 * Adds no behaviour; subclasses get only what v0_2 provides.
 */
abstract class GridItemPresenterBase : v0_2() {

}
