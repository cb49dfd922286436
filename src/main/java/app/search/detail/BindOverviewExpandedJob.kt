/*
 * Keeps an expandable text view's expanded or collapsed state in step with two boolean flows until
 * the calling coroutine is cancelled. Each new pair of values is applied at once if the view has
 * been laid out. Otherwise a one-shot layout listener applies it after the next layout pass.
 */
package app.search.detail

import android.view.View
import binding.DetailTextBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import app.mapper.ItemHolder
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.vod.ui.core.ExpandableTextView

suspend fun ItemHolder.bindOverviewExpandedJob(
	expandedFlow: Flow<Boolean>,
	titleVisibleFlow: Flow<Boolean>,
) {
	// Pairs the newest value of each flow. The first flow decides whether anything happens, and
	// the second chooses collapse when true or expand when false.
	expandedFlow.combine(
		titleVisibleFlow
	) { isExpanded, isVisible ->
		isExpanded to isVisible
	}.collectLatest { (hasMore, collapsed) ->
		if (hasMore) {
			// Requires the holder's secondary binding to be a DetailTextBinding; any other type
			// throws a ClassCastException.
			val textView = (secondary as DetailTextBinding).expandableText
			if (textView.isLaidOut) {
				if (collapsed.not()) {
					textView.expand()
				} else {
					textView.collapse()
				}
			} else if (androidx.core.view.ViewCompat.isLaidOut(textView).not() || textView.isLayoutRequested) {
				// Apply the state once the next layout pass has happened
				textView.addOnLayoutChangeListener(OnLayoutChangeOnce(collapsed, textView))
			} else {
				if (collapsed.not()) {
					textView.expand()
				} else {
					textView.collapse()
				}
			}
		}
	}
}

class OnLayoutChangeOnce(
	private val collapsed: Boolean,
	private val textView: ExpandableTextView,
) : View.OnLayoutChangeListener {

	override fun onLayoutChange(
		view: View,
		left: Int,
		top: Int,
		right: Int,
		bottom: Int,
		oldLeft: Int,
		oldTop: Int,
		oldRight: Int,
		oldBottom: Int
	) {
		// Removing itself first makes the listener fire only once, so later layout passes do not
		// reapply an old state.
		view.removeOnLayoutChangeListener(this)
		if (collapsed.not()) {
			textView.expand()
		} else {
			textView.collapse()
		}
	}
}
