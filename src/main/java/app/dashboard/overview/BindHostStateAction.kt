/*
 * Combines a host-state flag with an expand flag and, only while the host flag is true, expands or
 * collapses the holder's expandable text to match. Because collectLatest is used, a newer pair
 * cancels the block still running for an older one. The layout helper applies the change at once
 * if the view has layout, otherwise after its next layout pass. invoke suspends for as long as the
 * flows keep emitting, so it must run in a coroutine scope that outlives the binding.
 */
package app.dashboard.overview

import android.view.View
import androidx.core.view.ViewCompat
import binding.DetailTextBinding
import app.mapper.ItemHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import logging.AppLog
import tv.solvinia.mol3.vod.ui.core.ExpandableTextView

class BindHostStateAction(
    private val isHostState: Flow<Boolean>,
    private val ctrlState: Flow<Boolean>,
    private val vh: ItemHolder
) {

    suspend operator fun invoke() {
        // combine emits nothing until both flows have emitted once, then a pair on every change of
        // either; for example, host true with ctrl false collapses the text.
        combine(
            isHostState,
            ctrlState,
            PairCombiner
        ).collectLatest fun1@{ (stateM, expanded) ->
            val logEvent = "** onDashboardContentAreaStateChanged expanded: $expanded ** "
            AppLog.log(logEvent)

            // With the host flag false the text keeps whatever state it last had.
            if (!stateM)  return@fun1
            // The cast throws ClassCastException if vh.secondary is any other binding type.
            doOnLayoutOrChange(
                target = (vh.secondary as DetailTextBinding).expandableText,
                state = expanded
            ) { textView, expanded ->
                if (expanded) {
                    textView.expand()
                } else {
                    textView.collapse()
                }
            }
        }
    }

    // Runs f right away when the view is laid out, otherwise after its next layout pass.
    private fun doOnLayoutOrChange(
        target: ExpandableTextView,
        state: Boolean,
        f: (ExpandableTextView, Boolean) -> Unit
    ) {
        when {
            target.isLaidOut -> f(
                target,
                state
            )
            ViewCompat.isLaidOut(target) &&
            !target.isLayoutRequested -> f(
                target,
                state
            )
            else -> {
                target.addOnLayoutChangeListener(
                    object: View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            p1: Int,
                            p2: Int,
                            p3: Int,
                            p4: Int,
                            p5: Int,
                            p6: Int,
                            p7: Int,
                            p8: Int
                        ) {
                            // Removing itself first makes the listener fire once; every deferred
                            // call adds its own listener carrying its own state.
                            view.removeOnLayoutChangeListener(this)
                            f(
                                target,
                                state
                            )
                        }
                    }
                )
            }
        }
    }
}
