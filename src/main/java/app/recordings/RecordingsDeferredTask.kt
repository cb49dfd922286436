/*
 * A Runnable that applies one delayed view change to the recordings fragment. It chooses the
 * change by mode when it runs, not when it is created.
 */
package app.recordings

import android.graphics.Color

/**
 * Modes 0, 1 and 3 restore the saved item animator on the rows grid. Mode 2 makes the root view transparent,
 * and any other mode paints it black.
 */
class RecordingsDeferredTask(
    private val fragment: RecordingsContentFragment,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // The rows fragment and its grid are looked up at run time, so the animator is set
                // on whatever grid exists when the task runs.
                fragment
                    .getRowsFragment()
                    .gridView
                    .apply {
                        itemAnimator = fragment.savedItemAnimator
                    }
            }
            1 -> {
                fragment
                    .getRowsFragment()
                    .gridView
                    .apply {
                        itemAnimator = fragment.savedItemAnimator
                    }
            }
            2 -> {
                // requireView throws if the fragment has no view when this runs.
                fragment
                    .requireView()
                    .apply {
                        setBackgroundResource(android.R.color.transparent)
                    }
            }
            3 -> {
                fragment
                    .getRowsFragment()
                    .gridView
                    .apply {
                        itemAnimator = fragment.savedItemAnimator
                    }
            }
            else -> {
                // Unlike mode 2, a missing view is skipped without error because of the safe call.
                fragment
                    .view
                    ?.apply {
                        setBackgroundColor(Color.BLACK)
                    }
            }
        }
    }
}
