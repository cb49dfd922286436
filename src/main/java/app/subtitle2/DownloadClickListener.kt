package app.subtitle2

import android.view.View
import app.mapper.d0_2
import tv.solvinia.mol3.vod.ui.dravabex.download.DownloadFragment
import tv.solvinia.mol3.vod.ui.dravabex.download.DownloadViewModel

class DownloadClickListener(private val fragment: DownloadFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Action 0 sends OverrideAction(true) to the view model. Any other value goes through
        // d0_2.s(fragment).
        when (action) {
            0 -> {
                (fragment.viewModel3.value as DownloadViewModel).uiActionListener.invoke(
                    DownloadViewModel.UiAction.OverrideAction(true)
                )
            }

            else -> {
                d0_2.s(fragment).n()
            }
        }
    }
}
