/*
 * Runs an online subtitle download screen whose content follows the messages emitted by
 * DownloadViewModel's state flow. The positive button sends an Override(true) action to the view
 * model, and the negative button navigates back up. Each message switches between a loading view
 * and the override prompt. A failed download either opens a separate destination for the
 * download-limit status or shows a toast and navigates up. A successful download shows a toast
 * with the file name and then calls closeHost.
 */
package tv.solvinia.mol3.vod.ui.dravabex.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.subtitle2.BaseHiltFragment
import databinding.FragmentOnlineSubtitleDownloadBinding
import app.util4.launchWithLifecycle
import extension.observeValue
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.real3.R
import tv.solvinia.onlinesubtitles.OSStatus

class DownloadFragment : BaseHiltFragment() {
    /**
     * The ownerProducer returning this scopes the view model to this fragment, so it is not shared
     * with the parent or the activity.
     */
    val viewModel: DownloadViewModel by viewModels(ownerProducer = { this })

    override fun getFocusViewId() = R.id.positive

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is inflated with attachToParent set to false because the fragment system
        // attaches the returned root view itself.
        val binding = FragmentOnlineSubtitleDownloadBinding.inflate(inflater, container, false)

        binding.positive.setOnClickListener {
            viewModel.uiActionListener(DownloadViewModel.UiAction.Override(true))
        }

        binding.negative.setOnClickListener {
            findNavController().navigateUp()
        }

        viewLifecycleOwner.launchWithLifecycle {
            // collectLatest drops the handling of an older message once a newer one arrives, so
            // the UI reflects only the latest state.
            viewModel.state.collectLatest { message ->
                when (message) {
                    is DownloadViewModel.DownloadMessage.Empty -> {
                        // An Empty message means no download state exists yet, so only the loading
                        // view is shown.
                        binding.loadingView.isVisible = true
                        binding.dravaBexAskOverride.isVisible = false
                    }
                    is DownloadViewModel.DownloadMessage.Download -> {
                        val state = message.downloadState

                        // The override question is shown only while waiting for the user's choice
                        binding.loadingView.isVisible = state !is DownloadViewModel.DownloadState.Idle
                        binding.dravaBexAskOverride.isVisible = state is DownloadViewModel.DownloadState.Idle

                        when (state) {
                            is DownloadViewModel.DownloadState.Failure -> {
                                val error = state.status

                                // Only the download-limit status gets its own screen; every other
                                // failure falls through to the generic toast.
                                if (error is OSStatus.NotAcceptable.DownloadLimit) {
                                    observeValue(ActionOnlyNavDirections(R.id.action_nav_fragment_download_to_nav_fragment_download_failed))
                                } else {
                                    Toast.makeText(
                                        requireContext(),
                                        getString(R.string.online_subtitle_download_failed),
                                        Toast.LENGTH_LONG
                                    ).show()

                                    findNavController().navigateUp()
                                }
                                error.message
                            }

                            is DownloadViewModel.DownloadState.Succeed -> {
                                Toast.makeText(
                                    requireContext(),
                                    getString(R.string.online_subtitle_download_succeed, state.fileName),
                                    Toast.LENGTH_LONG
                                ).show()

                                // On success the fragment leaves through closeHost rather than
                                // navigateUp, unlike the non-limit failure path.
                                closeHost()
                            }
                            else -> Unit
                        }
                    }
                }
            }
        }

        return binding.root
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
