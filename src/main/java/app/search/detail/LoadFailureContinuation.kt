/*
 * Holds only the detail fragment and declares no other members.
 */
package app.search.detail

import tv.solvinia.mol3.vod.ui.search.StreamSearchDetailFragment

class LoadFailureContinuation(
    private val fragment: StreamSearchDetailFragment,
)
