package base.fragment

import vod.grid.DimmingGridRowPresenter

/**
 * Adds no behavior; the focus zoom factor goes straight to the parent.
 */
class RecentRowPresenter(focusZoomFactor: Int) : DimmingGridRowPresenter(focusZoomFactor)
