/*
 * Toggles a control on the clicked view, with the behaviour set per instance by kind: 0 flips the
 * pin-order icon of a reorder item, and any other value flips a tuner switch.
 */
package managegroups

import android.view.View
import tv.solvinia.mol3.register.managegroups.pinned.BasePinnedItemView
import tv.solvinia.mol3.register.managegroups.reorder.PinnedReorderItemView
import tv.solvinia.mol3.register.server.detail.tuner.TunerItemLayoutSwitch

/**
 * @param kind 0 pinnedOrder toggle, 1 tunerSettings Switch
 */
class PinOrderToggleListener(val kind : Int) :View.OnClickListener {
    override fun onClick(v: View) {
        when(kind) {
            0 -> {
                // The cast throws unless the view is a PinnedReorderItemView.
                val itemView: BasePinnedItemView = v as PinnedReorderItemView
                val isVisible: Boolean =
                    itemView.pinOrderImageView.getVisibility() == View.VISIBLE
                // INVISIBLE counts as hidden here, so it becomes VISIBLE.
                itemView.pinOrderImageView.setVisibility(if (isVisible) View.GONE else View.VISIBLE)
            }
            else -> { // TunerSettings
                val itemView = v as TunerItemLayoutSwitch
                itemView.valueView.setChecked(!itemView.valueView.isChecked())
            }
        }
    }

}
