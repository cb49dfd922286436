package app.subtitle2

import android.view.View
import androidx.navigation.fragment.findNavController
import tv.solvinia.mol3.vod.ui.dravabex.download.DownloadFragment
import tv.solvinia.mol3.vod.ui.dravabex.download.DownloadViewModel

class DownloadClickListener(private val fragment: DownloadFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Action 0 sends Override(true) to the view model. Any other value goes through
        // the nav controller's navigateUp.
        when (action) {
            0 -> {
                fragment.viewModel.uiActionListener.invoke(
                    DownloadViewModel.UiAction.Override(true)
                )
            }

            else -> {
                fragment.findNavController().navigateUp()
            }
        }
    }
}
