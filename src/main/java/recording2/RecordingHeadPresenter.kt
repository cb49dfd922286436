package recording2

import android.view.ViewGroup
import androidx.leanback.widget.k0_2
import androidx.leanback.widget.v0_2
import androidx.leanback.widget.z0_2
import tv.solvinia.mol3.rec.view.RecordingHeadView

class RecordingHeadPresenter : z0_2() {
    override fun d(viewGroup: ViewGroup): v0_2.a_2 {
        val view = RecordingHeadView(viewGroup.context)
        return z0_2.a_2(view)
    }

    override fun c(viewHolder: v0_2.a_2?, item: Any?) {
        // item must be a k0_2 and viewHolder must be non-null. Otherwise a ClassCastException or
        // NullPointerException is thrown.
        val row = item as k0_2

        val headerView = viewHolder!!.a as RecordingHeadView
        headerView.getTextView().apply {
            text = headerView.context.resources.run {
                row.b.b
            }
        }
    }

    /**
     * Nothing is held by the view, so unbind has nothing to clear.
     */
    override fun e(viewHolder: v0_2.a_2?) {
    }
}
