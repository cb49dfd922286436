package vod.grid

import androidx.leanback.widget.Presenter

/**
 * Adds no behaviour; subclasses get only what Presenter provides.
 */
abstract class GridItemPresenterBase : Presenter() {

}
