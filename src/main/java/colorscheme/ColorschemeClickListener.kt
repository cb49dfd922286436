/*
 * Handles clicks from the colorscheme dialog. Action 0 only dismisses it; any other action stores
 * the clicked item's id as the colorscheme preference, dismisses the dialog and recreates the host
 * activity.
 */
package colorscheme

import android.view.View
import app.screen.Logger2
import app.prefs.Preferences as Prefs
import tv.solvinia.mol3.cynolio.BaseGridItemView

class ColorschemeClickListener(
        val dialog: ColorschemeDialog,
        val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                dialog.dismiss()
            }

            else -> {
                // Non-zero actions require the clicked view to be a BaseGridItemView holding a
                // ColorschemeItem, or a cast fails.
                v as BaseGridItemView
                val item = v.getItem() as ColorschemeItem

                Logger2.logInfo(ColorschemeDialog.TAG, "onClick - item id:${item.id}")

                Prefs.putInt(item.id, "pref_settings_ui_colorscheme")

                dialog.dismiss()

                dialog.requireActivity().recreate()
            }
        }
    }
}
