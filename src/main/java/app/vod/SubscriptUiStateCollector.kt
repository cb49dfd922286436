/*
 * Applies each UI state emitted by the playback view model to the playback fragment, one field at
 * a time. Every emission is compared with the state the fragment last applied, which is held in
 * api25UiState, and only the parts that changed are acted on. A playback-state change sets the
 * loading view and handles errors or the end of an item. A payload change rebuilds the info bar
 * and may ask about resuming, and position and sleep changes update the progress bar and the sleep
 * icon. The new state is stored only after every comparison, so each check sees the previous
 * state.
 */
package app.vod

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.content.ContentType2 as ContentType
import app.dialog2.KeyDismissListener
import app.listeners.MultiActionListener
import app.log.AppLog
import app.mapper.findNavController
import app.prefs.Preferences
import app.resume.DefaultResumeOptions
import app.text.formatAsHTML
import app.upnext.UpNextPreference
import app.util4.AppUtils
import dialog.CheckboxDialog
import dialog.VodNextPlayDialog
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.FlowCollector
import playback.error.PlaybackErrorWithActionDialog
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

class SubscriptUiStateCollector(var fragment: PlaybackFragment) {
    /**
     * Suspends for as long as the flow is collected, and every emitted state passes through a
     * single UiStateApplier bound to this fragment.
     */
    suspend operator fun invoke() {
            fragment.viewModel.uiState.collect(UiStateApplier(fragment))
    }

    private class UiStateApplier(
            private val fragment: PlaybackFragment
    ) : FlowCollector<PlaybackViewModel.UiState> {
        override suspend fun emit(value: PlaybackViewModel.UiState) {
            // api25UiState is replaced only at the end of emit, so an emission that repeats the
            // playback state skips this block, and the error or end handling runs once per
            // transition.
            if (fragment.api25UiState.playbackState != value.playbackState) {

                fragment.loadingView.visibility =
                        if (value.playbackState is PlaybackViewModel.UiPlaybackState.Playing) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                when (value.playbackState) {
                    is PlaybackViewModel.UiPlaybackState.Error -> {
                        // With a payload that has a following item, the two-button error dialog is
                        // shown with listener mode 1. When getNextPlayback returns null, or when
                        // the payload itself is null, the plain error dialog is shown.
                        value.payload?.let {
                            when (fragment.getNextPlayback(it.playback)) {
                                null -> {
                                    fragment.showErrorDialog()
                                }
                                else -> {
                                    fragment.showDialog(
                                            PlaybackErrorWithActionDialog(
                                                    fragment.requireContext(),
                                                    PlaybackKeyListener(
                                                            fragment,
                                                            1
                                                    )
                                            ).createDialog(),
                                            "TwoButtonDialog"
                                    )
                                }
                            }
                        } ?: run {
                            fragment.showErrorDialog()
                        }
                    }

                    is PlaybackViewModel.UiPlaybackState.Paused -> {
                    }
                    is PlaybackViewModel.UiPlaybackState.Ended -> {
                        // An ended item has three outcomes: play the next item, offer it in a
                        // dialog, or call finishIfNotReady when there is no payload or no next
                        // item.
                        value.payload?.let {
                            fragment.getNextPlayback(it.playback)?.let {
                                // For a provider that is not pausable, the next item starts at
                                // once and the auto-next preference is not read.
                                if (fragment.viewModel.playbackProvider.isPausable()) {
                                    val nextComeTime =
                                            Preferences.getIntPref(0, "pref_series_auto_next_delay")
                                    if (nextComeTime > 0) {
                                        PlaybackViewModel.autoNextTriggered = false
                                        fragment.playNext()
                                    } else {
                                        val upNext = UpNextPreference(
                                                fragment.requireContext(),
                                                PlaybackKeyListener(
                                                        fragment,
                                                        0
                                                )
                                        )

                                        // An empty name falls back to the episode string, a space
                                        // and the number, so episode 3 gives "<episode> 3". The
                                        // message then puts the next item's qualityId in front,
                                        // joined by " - ".
                                        var title = it.name
                                        if (title.isEmpty()) {
                                            title = fragment.resources.getString(R.string.episode) +
                                                    " " + it.episodeNumber;
                                        }
                                        val message = it.qualityId + " - " + title;
                                        val bg = it.image.uri
                                        val bundle = Bundle()
                                        bundle.putString("param_title", upNext.subtitle)
                                        bundle.putString("param_message", message)
                                        bundle.putString("param_bg_img", bg)
                                        val nextPlayDialog = VodNextPlayDialog()
                                        nextPlayDialog.listener = upNext.optionSelectedListener
                                        nextPlayDialog.arguments = bundle
                                        // The dialog gets a KeyDismissListener, and its option
                                        // choices go to the UpNextPreference listener built with
                                        // mode 0.
                                        nextPlayDialog.keyListener = KeyDismissListener(nextPlayDialog, 5)
                                        fragment.showDialog(nextPlayDialog, "VodNextPlayDialog")
                                    }
                                } else {
                                    fragment.playNext()
                                }
                            } ?: run {
                                AppUtils.finishIfNotReady(
                                        fragment.findNavController(),
                                        fragment.requireActivity()
                                )
                            }
                        } ?: run {
                            AppUtils.finishIfNotReady(
                                    fragment.findNavController(),
                                    fragment.requireActivity()
                            )
                        }
                    }
                    is PlaybackViewModel.UiPlaybackState.Playing -> {
                    }

                    is PlaybackViewModel.UiPlaybackState.Idle -> {
                        // do nothing
                    }
                }
            }

            // A payload change rebuilds the info bar titles and may ask whether to resume. A null
            // payload changes nothing here, even if the previous payload was not null.
            if (fragment.api25UiState.payload != value.payload) {
                value.payload?.let {
                    val playback = value.payload.playback
                    // primaryTitle stays as the qualityId unless the item is playable.
                    var primaryTitle = playback.qualityId

                    if (playback.isPlayable) {
                        val candidate = StringBuilder()
                        // A non-empty name wins. Otherwise the episode string is joined to the
                        // number with no space, so episode 4 gives "<episode>4". An episode number
                        // of -1 is logged as an error, and the title falls back to the qualityId.
                        if (!TextUtils.isEmpty(playback.name)) {
                            candidate.append(playback.name)
                        } else {
                            val episodeNumber = playback.episodeNumber
                            if (-1 != episodeNumber) {
                                candidate.append(fragment.resources.getString(R.string.episode))
                                candidate.append(episodeNumber)
                            } else {
                                AppLog.logger.error(
                                        "** primaryTitle building failed. " +
                                                "$primaryTitle / ${playback.qualityName}(${playback.seasonNumber})/ " +
                                                "${playback.name}(${episodeNumber}) please check content **"
                                )
                                candidate.append(primaryTitle)
                            }
                        }
                        primaryTitle = candidate.toString()
                    }
                    // The secondary title is only asked of the fragment for playable items; for
                    // all others it is empty.
                    val secondaryTitle =
                            if (playback.isPlayable) fragment.getPlaybackTitle(value.payload) else ""

                    val isCatchUpContent =
                            ((playback.streamInfo.contentType()) == ContentType.CatchupContent.instance)
                    // Catch-up content fills the breadcrumb, the description and the channel logo
                    // from the playback's summaries and image. Other content sets only the title,
                    // and sets the description only when the secondary title is non-empty, so an
                    // earlier description stays otherwise.
                    if (isCatchUpContent) {
                        fragment.infoBar.title = primaryTitle
                        fragment.infoBar.breadcrumb = playback.primarySummary
                        fragment.infoBar.desc = playback.secondarySummary
                        fragment.infoBar.setTvChannelLogo(playback.image.uri)
                    } else {
                        fragment.infoBar.title = primaryTitle
                        if (!TextUtils.isEmpty(secondaryTitle)) {
                            fragment.infoBar.desc = secondaryTitle
                        }
                    }

                    fragment.setCurrentPlayback(playback)

                    // needToAsk triggers a resume prompt that shows the saved start position and
                    // sends the answer to a ResumeOptionListener tied to this payload.
                    if (value.payload.needToAsk) {
                        val choice =
                                DefaultResumeOptions(
                                        fragment.requireContext(),
                                        ResumeOptionListener(
                                                fragment,
                                                value.payload
                                        )
                                )

                        // Each field subtracts the larger units already counted. For example,
                        // 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3,725 − 3,720 = 5
                        // seconds, which prints as "01:02:05". Hours are not wrapped at 24.
                        val hms = String.format(
                                Locale.US, "%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(value.payload.startTimeMs),
                                TimeUnit.MILLISECONDS.toMinutes(value.payload.startTimeMs) -
                                        TimeUnit.HOURS.toMinutes(
                                                TimeUnit.MILLISECONDS.toHours(
                                                        value.payload.startTimeMs
                                                )
                                        ),
                                TimeUnit.MILLISECONDS.toSeconds(value.payload.startTimeMs) -
                                        TimeUnit.MINUTES.toSeconds(
                                                TimeUnit.MILLISECONDS.toMinutes(
                                                        value.payload.startTimeMs
                                                )
                                        )
                        )

                        // Null texts from the resume options become empty strings before they
                        // reach the dialog.
                        val checkBoxDialog = CheckboxDialog(
                                choice.subtitle ?: "",
                                "${choice.description}\n${hms}".formatAsHTML(),
                                choice.hint ?: "",
                                choice.actionLabel ?: "",
                                choice.iconResId,
                                choice.checkboxLabel.value ?: ""
                        )
                        checkBoxDialog.apply {
                            callback = MultiActionListener(
                                    22,
                                    choice,
                                    checkBoxDialog
                            )
                            // The checkbox starts out ticked, and key presses go to a
                            // KeyDismissListener for this dialog.
                            checked = true
                            keyListener = KeyDismissListener(checkBoxDialog, 4)
                        }
                        fragment.showDialog(checkBoxDialog, "TwoButtonDialog")
                    }

                }
            }

            // Positions arrive in milliseconds and are cut to whole seconds by integer division,
            // so 90,999 ms shows as 90. The duration is passed in both the first and the last
            // argument.
            val lastPositionState = fragment.api25UiState.positionState
            if (lastPositionState != value.positionState) {
                fragment.controlBar.updateProgress(
                        (value.positionState.duration / 1000).toInt(),
                        (value.positionState.currentPosition / 1000).toInt(),
                        (value.positionState.bufferedPosition / 1000).toInt(),
                        (value.positionState.duration / 1000).toInt()
                )
            }

            if (fragment.api25UiState.sleepState != value.sleepState) {
                fragment.bottomBar.sleepIcon.visibility =
                        if (value.sleepState) View.VISIBLE else View.GONE
            }

            // This must stay last, because every check above compares against the state stored
            // before this emission.
            if (fragment.api25UiState != value) {
                fragment.api25UiState = value
            }
        }
    }
}
