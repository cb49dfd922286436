package tv.solvinia.mol3.rec

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import app.recordings.RecordingsRowPresenter
import androidx.lifecycle.lifecycleScope
import app.di.BaseActivity
import app.live3.LiveManager
import app.dialog3.OneButtonDialogFragment
import app.prefs.Preferences
import app.prefs2.PrefBackup
import app.recordings.RecordingsContentFragment
import app.screen.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import recording.DeleteFilesJob
import recording.RecordingsAscComparator
import recording.RecordingsDescComparator
import recording.RecordingsManager
import recording2.RecordingsContentPresenter
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.rec.model.RecordingsContentData
import tv.solvinia.molprovider.util.TimeUtils
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Browses the recordings on the selected storage: hosts RecordingsContentFragment and feeds it one
 * row per group (channel or recording day), sorted by recording time.
 */
class RecordingsBrowseActivity : BaseActivity() {

    lateinit var mLoadingView: View
    lateinit var mDummyTitleView: View
    lateinit var mBottomButtonLayout: View

    /** The PIN dialog shown for a locked recording, while one is held. */
    var dialogHolder: DialogFragment? = null

    /** When set, the next finished load leaves delete mode. */
    var exitDeleteModeOnLoad: Boolean = false

    /** Root of the selected storage, as saved by RecordingsManager.checkStorageForRecordings. */
    val recordPath: String?
        get() = Preferences.getStringPref(PREF_STORAGE, "")

    private val contentFragment: RecordingsContentFragment?
        get() = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as RecordingsContentFragment?

    private var recordings: List<RecordingsContentData> = emptyList()

    private var selectAllButton: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        val container = FrameLayout(this).apply { id = R.id.fragment_container }
        root.addView(container, FrameLayout.LayoutParams(MATCH, MATCH))

        mDummyTitleView = TextView(this).apply {
            setText(R.string.recordings)
            visibility = View.GONE
        }
        root.addView(mDummyTitleView, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP or Gravity.START))

        mBottomButtonLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            visibility = View.INVISIBLE
            addView(bottomButton(R.string.select_all) { toggleSelectAll() }.also { selectAllButton = it })
            addView(bottomButton(R.string.delete) { deleteSelected() })
            addView(bottomButton(R.string.cancel) { leaveDeleteMode() })
        }
        root.addView(mBottomButtonLayout, FrameLayout.LayoutParams(MATCH, WRAP, Gravity.BOTTOM))

        mLoadingView = ProgressBar(this).apply { visibility = View.GONE }
        root.addView(mLoadingView, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.CENTER))
        setContentView(root)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, RecordingsContentFragment(), FRAGMENT_TAG)
                .commit()
        }
    }

    /**
     * Reads every recording folder of the storage off the main thread, then shows them. Both the
     * app's own folder and the plain Recordings folder are read.
     */
    fun loadRecordingsData() {
        val base = recordPath
        Logger2.logInfo(TAG, "loadRecordingsData base:$base")
        mLoadingView.visibility = View.VISIBLE
        lifecycleScope.launch {
            recordings = withContext(Dispatchers.IO) { readRecordings(base) }
            mLoadingView.visibility = View.GONE
            if (exitDeleteModeOnLoad) {
                exitDeleteModeOnLoad = false
                RecordingsManager.state = 0
                mBottomButtonLayout.visibility = View.INVISIBLE
                contentFragment?.setNormalMode()
            }
            refreshContentView()
        }
    }

    /**
     * The options key enters delete mode: the items get check boxes (a click checks one), the
     * title names the mode and the bottom buttons select all, delete the checked recordings or
     * cancel; DOWN from the last row goes to the first of these buttons (not to the one nearest
     * below the focused recording). Back leaves the mode.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU && !RecordingsManager.isEnabled() && recordings.isNotEmpty()) {
            enterDeleteMode()
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && RecordingsManager.isEnabled() &&
            contentFragment?.let { it.requireView().hasFocus() && it.selectedPosition == it.adapter.size() - 1 } == true) {
            return mBottomButtonLayout.requestFocus()
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && RecordingsManager.isEnabled()) {
            leaveDeleteMode()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun enterDeleteMode() {
        val fragment = contentFragment ?: return
        Logger2.logInfo(TAG, "enterDeleteMode")
        RecordingsManager.state = 1
        fragment.contentItems.forEach { it.isChecked = false }
        val deleteTitle = getString(R.string.delete_selected_items)
        fragment.title = deleteTitle
        fragment.titleViewAdapter?.setTitle(deleteTitle)
        fragment.buttonContainer.visibility = View.GONE
        fragment.selectAllText = selectAllButton
        fragment.updateSelectAllText()
        mBottomButtonLayout.visibility = View.VISIBLE
        fragment.clearSelection()
    }

    fun leaveDeleteMode() {
        val fragment = contentFragment ?: return
        Logger2.logInfo(TAG, "leaveDeleteMode")
        RecordingsManager.state = 0
        fragment.contentItems.forEach { it.isChecked = false }
        mBottomButtonLayout.visibility = View.INVISIBLE
        fragment.setNormalMode()
    }

    /** All checked, every item is unchecked; otherwise every item is checked. */
    private fun toggleSelectAll() {
        val fragment = contentFragment ?: return
        val check = !fragment.areAllSelected()
        fragment.contentItems.forEach { it.isChecked = check }
        fragment.clearSelection()
        fragment.updateSelectAllText()
    }

    /** Deletes the folders of the checked recordings off the main thread, then reloads the list. */
    private fun deleteSelected() {
        val fragment = contentFragment ?: return
        val files = ArrayList(fragment.contentItems.filter { it.isChecked }.mapNotNull { it.filePath })
        if (files.isEmpty()) return
        mLoadingView.visibility = View.VISIBLE
        val service = LiveManager.instance.livePlayer.serviceBinding.service
        lifecycleScope.launch(Dispatchers.IO) {
            DeleteFilesJob(files, service, this@RecordingsBrowseActivity).run()
        }
    }

    private fun bottomButton(textRes: Int, onClick: () -> Unit): TextView =
        Button(this).apply {
            setText(textRes)
            isFocusable = true
            setOnClickListener { onClick() }
        }

    /** Reloads the list; the argument is not used. */
    fun reloadContent(unused: Any?) {
        loadRecordingsData()
    }

    /** Puts the loaded recordings into rows, grouped and sorted by the saved preferences. */
    fun refreshContentView() {
        val fragment = contentFragment ?: return
        val comparator: Comparator<Any> =
            if (RecordingsManager.getSortOrder() == SORT_OLDEST_FIRST) RecordingsAscComparator<Any>()
            else RecordingsDescComparator<Any>()
        val groupBy = PrefBackup.getRecordingsGroupBy()
        val groups = LinkedHashMap<String, MutableList<RecordingsContentData>>()
        for (data in recordings.sortedWith(comparator)) {
            val header = if (groupBy == GROUP_BY_DATE) {
                DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(data.recordedTime))
            } else {
                data.header ?: ""
            }
            groups.getOrPut(header) { ArrayList() }.add(data)
        }

        val rows = ArrayObjectAdapter(RecordingsRowPresenter(fragment))
        fragment.contentItems.clear()
        groups.entries.forEachIndexed { index, (header, items) ->
            val rowAdapter = ArrayObjectAdapter(RecordingsContentPresenter())
            items.forEachIndexed { column, data ->
                data.columnPos = column
                rowAdapter.add(data)
            }
            fragment.contentItems.addAll(items)
            rows.add(ListRow(HeaderItem(index.toLong(), header), rowAdapter))
        }
        fragment.rowsAdapter = rows
        fragment.adapter = rows
        if (recordings.isEmpty()) {
            showMessageDialog(R.string.no_recordings)
        }
    }

    fun showMessageDialog(messageRes: Int) {
        OneButtonDialogFragment(
            getString(R.string.warning), getString(messageRes), null,
            getString(R.string.ok), R.drawable.ic_round_border_error
        ).showDialog(supportFragmentManager, "OneButtonDialog", this)
    }

    private fun readRecordings(base: String?): List<RecordingsContentData> {
        if (base.isNullOrEmpty()) return emptyList()
        val folders = (RecordingsManager.listRecordingFolders("$base/Android/data/tv.solvinia.mol3.real/Recordings/") ?: emptyArray()) +
            (RecordingsManager.listRecordingFolders("$base/Recordings/") ?: emptyArray())
        RecordingsManager.channelNames.clear()
        val list = ArrayList<RecordingsContentData>()
        folders.forEachIndexed { index, folder -> list.add(readRecording(index, folder)) }
        return list
    }

    /**
     * One entry per folder: the recorder writes _info.json inside the folder, so the info is read
     * from the folder path with a trailing slash. The row shows the start time, the programme
     * description and the channel logo; the preview image is read from the folder by the presenter.
     */
    private fun readRecording(id: Int, folder: File): RecordingsContentData {
        val info = RecordingsManager.readRecInfo(folder.path + "/")
        val playlist = folder.listFiles()?.firstOrNull { it.name.endsWith(".m3u8") }
        val playback = playlist?.let { RecordingsManager.readPlaybackPosition(it.path) }
        val duration = playback?.durationMillis ?: -1L
        val recordedTime = if (info.startTimeMs > 0) info.startTimeMs else folder.lastModified()
        val startTime = SimpleDateFormat(
            TimeUtils.getDateFormatBaseTimePattern(this) + " - " + TimeUtils.getTimeFormat(this)
        ).format(recordedTime)
        return RecordingsContentData(
            id = id, name = info.recName, channelName = info.channelName, startTime = startTime,
            duration = duration, description = RecordingsManager.formatDuration(duration),
            recordedDuration = playback?.lastPositionMillis ?: -1L, filePath = folder.path,
            rowName = RecordingsManager.addChannelName(info.channelName), isLocked = info.isLocked,
            startTimeMs = recordedTime, epgDesc = info.epgDesc, channelLogoUrl = info.channelLogoUrl,
            isEmpty = false,
        ).also { it.isNew = playlist == null }
    }

    override fun onDestroy() {
        super.onDestroy()
        RecordingsManager.state = 0
    }

    companion object {
        private const val TAG = "RecordingsBrowseActivity"
        private const val FRAGMENT_TAG = "RecordingsContentFragment"
        private const val PREF_STORAGE = "pref_recordings_storage"
        private const val GROUP_BY_DATE = 1
        private const val SORT_OLDEST_FIRST = 1
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
