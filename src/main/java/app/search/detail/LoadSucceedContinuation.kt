/*
 * Holds the detail fragment and a detail and declares no other members.
 */
package app.search.detail

import tv.solvinia.mol3.vod.ui.search.StreamSearchDetailFragment
import tv.solvinia.stream.model.Detail

class LoadSucceedContinuation(
    private val fragment: StreamSearchDetailFragment,
    private val detail: Detail,
)
