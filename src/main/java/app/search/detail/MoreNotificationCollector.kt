package app.search.detail

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import pool.CaptionSettingRadioButtonBinding
import tv.solvinia.mol3.vod.ui.core.MoreNotificationLayout
import tv.solvinia.mol3.vod.ui.search.StreamSearchDetailFragment

// Shows or hides the more notification and adjusts the fragment's bottom
// offset to match.
class MoreNotificationCollector(
    private val model: CaptionSettingRadioButtonBinding,
    private val fragment: StreamSearchDetailFragment,
) : FlowCollector<Boolean> {

    // Apply each hasMore value to the notification visibility and bottom offset.
    override suspend fun emit(value: Boolean) {
        // The cast assumes moreNotification is a MoreNotificationLayout and throws
        // ClassCastException otherwise.
        val notification = model.moreNotification as MoreNotificationLayout
        val visibility = if (value) View.VISIBLE else View.GONE // (1) Determine visibility state.
        notification.setVisibility(visibility) // (2) Show or hide the notification.
        // The offset is 38 while the notification is visible and 0 when it is GONE, so both always
        // change together.
        val bottomOffset = if (value) 38 else 0
        fragment.setAlignment(bottomOffset) // (3) Leave room for the notification when shown.
    }
}
