package base.fragment

import vod.grid.DimmingGridRowPresenter

/**
 * Adds no behavior; the row height goes straight to the parent.
 */
class RecentRowPresenter(rowHeight: Int) : DimmingGridRowPresenter(rowHeight)
