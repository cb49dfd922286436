/*
 * Handles clicks on recording rows. In selection mode a click toggles the row's check mark.
 * Otherwise the click is checked against disconnected storage and empty recordings. Saved playback
 * state is then read from the recording's playlist and combined with the resume preference. Locked
 * items go through a PIN dialog that carries the same decisions to StreamLaunchTask, and unlocked
 * items start playback directly.
 */
package app.recordings

import android.util.Log
import android.view.ViewGroup
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import app.zenlanex.CallbackDispatcher
import app.content.ContentType2
import app.dialog3.PinEntryDialogFragment
import app.filter.StreamIdentifier
import app.notification.ui.DurationExtractor
import app.prefs.Preferences
import app.prefs2.PrefBackup
import app.screen.Logger2
import app.storage.StorageManager2
import recording.RecordingsManager
import recording.ui.RecordingListItemView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.rec.RecordingsBrowseActivity
import tv.solvinia.mol3.rec.model.RecordingsContentData
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.mytvonline.exolib.metadata.M3UParser
import tv.solvinia.stream.model.History
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class RecordingsItemClickListener(
    private val fragment: RecordingsContentFragment
) : OnItemViewClickedListener {

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any,
        rowViewHolder: RowPresenter.ViewHolder,
        row: Row
    ) {
        // The cast throws for any item that is not RecordingsContentData.
        item as RecordingsContentData

        // While the manager is enabled, a click only flips the check state and refreshes the
        // select-all text. The return prevents playback.
        if (RecordingsManager.isEnabled()) {
            Log.d(
                "RecordingsContentFragment",
                "onItemClicked getSelectedPosition() : ${fragment.selectedPosition} / data.isChecked() : ${item.isChecked}"
            )
            item.isChecked = !item.isChecked
            (itemViewHolder.view as RecordingListItemView).setCheck(item.isChecked)
            fragment.updateSelectAllText()
            return
        }

        val storageKey = Preferences.getStringPref("pref_recordings_storage", "")
        Logger2.logInfo("RecordingsContentFragment", "onItemClicked selectedStorage = $storageKey")
        if (storageKey != null) {
            val networkInfo = RecordingsManager.getNetworkInfo(fragment.context!!)
            // Storage is only inspected when network info is missing or reports no connection. A
            // stored entry with type 4 whose uid equals the saved key then triggers a warning, and
            // the click stops there.
            if (networkInfo == null || !networkInfo.isConnected) {
                val storageInfos = StorageManager2.InstanceHolder.instance.storageInfos
                if (storageInfos != null && storageInfos.isNotEmpty()) {
                    storageInfos.firstOrNull { info ->
                        info.type == 4 && info.uid == storageKey
                    }?.let {
                        val message = fragment.getString(R.string.storage_disconnected)
                        fragment.showWarningDialog(message, true)
                        // The return sits inside let, so it only exits when a matching storage
                        // entry was found.
                        return
                    }

                }
            }
        }

        // New recordings show the empty-files warning instead of playing.
        if (item.isNew) {
            val message = fragment.getString(R.string.empty_recording_files)
            fragment.showWarningDialog(message, false)
            return
        }
        val isResumable: Boolean
        val restartFromBeginning: Boolean
        val channelHistory: History?

        val resumeMode = PrefBackup.Settings2.getPlaybackResume()
        // filePath is treated as the recording's folder, and readHistory looks for the playlist
        // inside it.
        val m3uFile = File(item.filePath)
        channelHistory = if (m3uFile.exists() && m3uFile.isDirectory) {
            readHistory(m3uFile)
        } else {
            Logger2.logError2("RecordingsContentFragment", "Recording start failed. cause by this recording channel folder does not exist")
            null
        }

        // Modes 0 and 2 resume when history exists and is resumable. Mode 1 and any unknown value
        // never resume.
        isResumable = when (resumeMode) {
            0 -> channelHistory != null && channelHistory.isResumable
            1 -> false
            2 -> channelHistory != null && channelHistory.isResumable
            else -> false
        }

        // For example, mode 0 with resumable history gives isResumable true but
        // restartFromBeginning false. Mode 2 gives both true.
        restartFromBeginning = isResumable && resumeMode == 2


        // For locked items, playback is deferred to StreamLaunchTask, which receives the PIN
        // dialog's result through CallbackDispatcher.
        if (item.isLocked) {
            val activity = fragment.requireActivity() as RecordingsBrowseActivity
            val task = StreamLaunchTask(fragment, item, isResumable, channelHistory, restartFromBeginning)

            val dialogObserver = activity.dialogHolder
            // The stored dialog reference keeps a second PIN dialog from stacking while one is
            // visible. It is saved after show so the next click sees it.
            if (dialogObserver == null || !dialogObserver.isVisible) {
                activity.window.decorView as ViewGroup
                val pinDialog =
                        PinEntryDialogFragment(2).apply {
                    this.resultListener = CallbackDispatcher(task, 9)
                }.also {
                    it.show(activity.supportFragmentManager, "PinDialogFragment")
                }
                activity.dialogHolder = pinDialog
            }
        } else {
            // History is passed only when resuming, so non-resumable playback starts without a
            // saved position.
            StreamActivity.launcher.launchRecording(
                fragment.requireContext(),
                File(item.filePath),
                if (isResumable) channelHistory else null,
                restartFromBeginning
            )
        }
    }

    private fun readHistory(recordingFile: File): History? {
        // The playlist is named after the last path segment. For example, /a/rec/abc reads
        // /a/rec/abc/abc.m3u8.
        val folder = recordingFile.path.split(File.separator).last()

        val filePath = recordingFile.path + File.separator + folder + ".m3u8"
        var inputStream: FileInputStream? = null
        try {
            val parser = M3UParser()
            inputStream = FileInputStream(filePath)
            val playlist = parser.parseFile(inputStream)

            // Missing headers are passed on as an empty string rather than null.
            val latestPosition = RecordingsContentFragment.parseLongOrZero(playlist.headers["#EXT-PLAYBACK-POSITION"] ?: "")
            val latestTime = RecordingsContentFragment.parseLongOrZero(playlist.headers["#EXT-PLAYBACK-TIME"] ?: "")
            // Per-item values from DurationExtractor are summed, multiplied by 1000 and truncated.
            // A sum of 12.5 becomes 12500.
            val duration = (playlist.playlistItems.stream().mapToDouble(DurationExtractor(2)).sum() * 1000).toLong()
            // A zero playback time means no usable history, so null is returned even if a position
            // was stored.
            return if (latestTime != 0L) {
                History(
                    StreamIdentifier.StreamIdentifierBuilder(
                        streamType = ContentType2.RecordingContent.instance,
                        streamId = filePath
                    ).build2(),
                    0, 0, latestPosition, duration, latestTime)
            } else {
                null
            }

        } catch (e: FileNotFoundException) {
            // Only a missing file is caught here. Parser failures propagate to onItemClicked.
            e.printStackTrace()
            return null
        } finally {
            // The stream is closed on every path. It is still null if opening the file threw.
            inputStream?.close()
        }
    }
}
