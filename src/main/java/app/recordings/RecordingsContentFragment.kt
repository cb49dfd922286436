/*
 * Shows recordings as browse rows of RecordingsContentData, with a button bar for search,
 * grouping, sorting and storage above the first row. onAttach sets the title, colours, header
 * presenter and click and selection listeners before the rows views exist. onCreateView binds the
 * buttons, registers the storage listener and asks RecordingsBrowseActivity to load the data. The
 * selection helpers walk rowsAdapter row by row, and onResume refreshes the last opened recording
 * from its playlist file. The storage listener is registered in onCreateView and removed in
 * onDestroyView, and it finishes the activity when the volume holding the recordings changes
 * state.
 */
package app.recordings

import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.storage.DiskInfo
import android.os.storage.StorageEventListener
import android.os.storage.StorageManager
import android.os.storage.VolumeInfo
import android.os.storage.VolumeRecord
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.ListRow
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import app.di.BaseActivity
import app.dialog3.OneButtonDialogFragment
import app.screen.AppUtils
import app.screen.Logger2
import app.prefs2.PrefBackup
import app.ui.dialog.DispatchingClickListener
import app.ui.dialog.DispatchingDismissListener
import recording.RecordingsManager
import recording2.RecordingsContentPresenter
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.rec.RecordingsBrowseActivity
import tv.solvinia.mol3.rec.model.RecordingsContentData
import java.io.File
import java.io.IOException
import java.util.ArrayList

class RecordingsContentFragment : AppConfig() {
	companion object {
		private const val TAG = "RecordingsContentFragment"
		private const val DEFAULT_POSITION = 0

		@JvmStatic
		fun parseLongOrZero(str: String?): Long {
			return if (TextUtils.isEmpty(str) || !TextUtils.isDigitsOnly(str) || "null" == str) {
				0
			} else {
				// The non-null assertion holds because TextUtils.isEmpty returns true for null, so
				// this branch only sees a non-empty string.
				java.lang.Long.parseLong(str!!)
			}
		}
	}

	lateinit var buttonContainer : LinearLayoutCompat
	lateinit var searchButton : ImageButton
	lateinit var groupByButton : LinearLayoutCompat
	lateinit var groupByText : TextView
	lateinit var sortByButton : LinearLayoutCompat
	lateinit var sortByText : TextView
	lateinit var storageButton : LinearLayoutCompat
	var selectAllText : TextView? = null
	var headerLayout : RelativeLayout? = null
	/**
	 * Holds the grid's own item animator, captured once before setNormalMode swaps in
	 * DefaultItemAnimator; the null check keeps the first value across repeated calls.
	 */
	var savedItemAnimator : RecyclerView.ItemAnimator? = null

	var rowsAdapter : ArrayObjectAdapter? = null

	var selectedContent: RecordingsContentData? = null
	/**
	 * Stays -1 until setNormalMode copies the column position of selectedContent.
	 */
	var lastPosition = -1

	val rowItems = ArrayList<RecordingsContentPresenter>()
	val contentItems = ArrayList<RecordingsContentData>()

	/**
	 * The same instance must be passed to both registerListener and unregisterListener so the
	 * unregister call matches.
	 */
	val storageListener = StorageListener()

	/**
	 * Created on first access, which needs an attached activity because requireActivity throws
	 * otherwise.
	 */
	private val getMainHandlerInstance: Handler by lazy {
		Handler(requireActivity().mainLooper)
	}

	val getMainHandler: Handler get() = getMainHandlerInstance


	override fun onUserVisibilityChanged(headersShown: Boolean, userVisible: Boolean) {
		super.onUserVisibilityChanged(headersShown, userVisible)

		if (userVisible && !headersShown) {
			BaseActivity.showHelpToastIfEnabled(requireContext())
		}

		// The button bar shows only when headers are hidden, the first row is selected and
		// RecordingsManager.state is 0; any other combination hides it.
		if (!headersShown && selectedPosition == DEFAULT_POSITION && RecordingsManager.state == 0) {
			buttonContainer.visibility = View.VISIBLE
		} else {
			buttonContainer.visibility = View.GONE
		}
	}

	override fun animateButtonContainer() {
		super.animateButtonContainer()
		val headersShown = showingHeaders
		// Uses the same visibility rule as onUserVisibilityChanged, so off the first row this is
		// always GONE.
		val targetVisibility = if (!headersShown && selectedPosition == DEFAULT_POSITION &&
			RecordingsManager.state == 0) View.VISIBLE else View.GONE
		if (!headersShown) {
			if (selectedPosition == DEFAULT_POSITION) {
				// On the first row, visibility is set at animation start so the bar is visible
				// while sliding back to 0 over 250 ms; it may still end up GONE when
				// RecordingsManager.state is not 0.
				buttonContainer.animate().translationY(0f).setDuration(250).setListener(object : AnimatorListenerAdapter() {
					override fun onAnimationStart(animation: android.animation.Animator) {
						buttonContainer.visibility = targetVisibility
						super.onAnimationStart(animation)
					}
				})
			} else {
				// Off the first row, the bar slides up 350 px in 83 ms and is hidden only at the
				// end, so it stays visible while it leaves.
				buttonContainer.animate().translationY(-350f).setDuration(83).setListener(object : AnimatorListenerAdapter() {
					override fun onAnimationEnd(animation: android.animation.Animator) {
						super.onAnimationEnd(animation)
						buttonContainer.visibility = targetVisibility
					}
				})
			}
		}
	}

	fun hasFocusInButtons(): Boolean {
		// hasFocus is also true when a child of one of these views holds focus.
		return searchButton.hasFocus() || groupByButton.hasFocus() ||
			sortByButton.hasFocus() || storageButton.hasFocus()
	}

	/**
	 * Returns true for a null adapter and for rows with no items, so an empty list counts as fully
	 * selected. Every row must be a ListRow backed by an ArrayObjectAdapter of
	 * RecordingsContentData, or the casts throw.
	 */
	fun areAllSelected(): Boolean {
		val adapter = rowsAdapter ?: return true
		for (i in 0 until adapter.size()) {
			val listRow = adapter.get(i) as ListRow
			val listRowAdapter = listRow.adapter as ArrayObjectAdapter
			for (j in 0 until listRowAdapter.size()) {
				val item = listRowAdapter.get(j) as RecordingsContentData
				if (!item.isChecked) return false
			}
		}
		return true
	}

	/**
	 * Does not change isChecked itself; it only asks every non-empty row to rebind its items, and
	 * the size check avoids notifying an empty range.
	 */
	fun clearSelection() {
		val adapter = rowsAdapter ?: return
		for (i in 0 until adapter.size()) {
			val listRow = adapter.get(i) as ListRow
			val listRowAdapter = listRow.adapter as ArrayObjectAdapter
			if (listRowAdapter.size() > 0) {
				listRowAdapter.notifyItemRangeChanged(0, listRowAdapter.size())
			}
		}
	}

	fun updateSelectAllText() {
		if (areAllSelected()) {
			selectAllText?.text = getString(R.string.deselect_all)
		} else {
			selectAllText?.text = getString(R.string.select_all)
		}
	}

	/**
	 * Both tasks go through the same main handler, so when more than one row exists task 1 (100
	 * ms) runs before task 2 (200 ms). The default item animator is installed before task 1 is
	 * posted.
	 */
	fun setNormalMode() {
		Logger2.d(TAG, "setNormalMode")
		val normalTitle = getString(R.string.recordings)
		title = normalTitle
		titleViewAdapter?.setTitle(normalTitle)

		selectedContent?.let { lastPosition = it.columnPos }

		if (rowItems.size > 1) {
			if (savedItemAnimator == null) {
				savedItemAnimator = getRowsFragment().gridView.itemAnimator
			}
			getRowsFragment().gridView.itemAnimator = DefaultItemAnimator()
			getMainHandler.postDelayed(RecordingsDeferredTask(this, 1), 100L)
		}

		clearSelection()
		getMainHandler.postDelayed(RecordingsDeferredTask(this, 2), 200L)
	}

	/**
	 * The dismiss listener is attached only when finish is true, after the dialog has been shown.
	 */
	fun showWarningDialog(message: String, finish: Boolean) {
		val dialog = OneButtonDialogFragment(
			getString(R.string.warning), message, null,
			getString(R.string.ok), R.drawable.ic_round_border_error)
		dialog.showDialog(requireActivity().supportFragmentManager, "OneButtonDialog", requireActivity())
		if (finish) {
			dialog.dismissListener = DispatchingDismissListener(this, 4)
		}
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		val normalTitle = getString(R.string.recordings)
		title = normalTitle
		titleViewAdapter?.setTitle(normalTitle)
		headersStyled = true
		val color = resources.getColor(R.color.white_alpha_20, null)
		brandColor = color
		brandColorSet = true
		headersFragment?.let { headers ->
			headers.backgroundColor = color
			headers.backgroundColorSet = true
			headers.gridView?.setBackgroundColor(color)
		}
		val recordingsPresenter = RecordingsPresenter()
		headerPresenterSelector = recordingsPresenter
		headersFragment?.let { headers ->
			if (headers.presenterSelector !== recordingsPresenter) {
				headers.presenterSelector = recordingsPresenter
				headers.updateAdapter()
			}
		}
		val clickListener = RecordingsItemClickListener(this)
		itemClickListener = clickListener
		// The click listener must reach the rows fragment before its views are created, which is
		// why this runs in onAttach; a later call throws.
		mainFragmentAdapter?.let { adapter ->
			val rows = adapter.fragment
			rows.onItemViewClickedListener = clickListener
			if (rows.viewsCreated) {
				throw IllegalStateException("Item clicked listener must be set before views are created")
			}
		}
		itemSelectedListener = RecordingsSelectionListener(this)
		setHeadersState(1)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val storageManager = requireActivity().getSystemService(Context.STORAGE_SERVICE) as StorageManager
		// Registered before the views are built so that no volume change is missed while the data
		// loads.
		storageManager.registerListener(storageListener)
		val rBActivity = requireActivity() as RecordingsBrowseActivity
		val inflatedView = super.onCreateView(inflater, container, savedInstanceState)!!
		buttonContainer = inflatedView.findViewById<LinearLayoutCompat>(R.id.button_container)
		searchButton = inflatedView.findViewById<ImageButton>(R.id.search)
		groupByButton = inflatedView.findViewById<LinearLayoutCompat>(R.id.group_by_layout)
		groupByText = inflatedView.findViewById<TextView>(R.id.group_by_text)
		sortByButton = inflatedView.findViewById<LinearLayoutCompat>(R.id.sort_by_layout)
		sortByText = inflatedView.findViewById<TextView>(R.id.sort_by_text)
		storageButton = inflatedView.findViewById<LinearLayoutCompat>(R.id.storage_layout)
		val groupByList = resources.getStringArray(R.array.group_by_list)
		val sortByList = resources.getStringArray(R.array.sort_by_list)
		// The stored indexes must lie within the string arrays, or this lookup throws.
		groupByText.text = groupByList[PrefBackup.getRecordingsGroupBy()]
		sortByText.text = sortByList[RecordingsManager.getSortOrder()]
		searchButton.setOnClickListener(RecordingsClickListener(this, 0))
		groupByButton.setOnClickListener(RecordingsClickListener(this, 1))
		sortByText.text = sortByList[RecordingsManager.getSortOrder()]
		sortByButton.setOnClickListener(RecordingsClickListener(this, 2))
		storageButton.setOnClickListener(DispatchingClickListener(8, this, rBActivity))
		(requireActivity() as RecordingsBrowseActivity).loadRecordingsData()
		return inflatedView
	}

	override fun onDestroyView() {
		val storageManager = requireActivity().getSystemService(Context.STORAGE_SERVICE) as StorageManager
		// Unregistered before super.onDestroyView while requireActivity still returns the
		// activity.
		storageManager.unregisterListener(storageListener)
		super.onDestroyView()
	}

	override fun onResume() {
		super.onResume()
		// Nothing happens unless a recording was opened; only the row at selectedPosition is
		// searched, and the loop stops at the first item equal to it.
		selectedContent?.let { selected ->

			// Reload duration and play position of the last opened recording
			val visibleRow = browseAdapter.get(selectedPosition) as ListRow
			val visibleRowAdapter = visibleRow.adapter
			for (i in 0 until visibleRowAdapter.size()) {
				val recordingsData = visibleRowAdapter.get(i) as RecordingsContentData

				if (selected == recordingsData) {
					val rBActivity = requireActivity() as RecordingsBrowseActivity
					val originalRecordingsData = recordingsData
					val str = "RecordingsBrowseActivity"
					val directoryPath = originalRecordingsData.filePath
					Logger2.d(str, "updateItem $directoryPath")
					val recordingFile = File(directoryPath)
					if (!recordingFile.isDirectory) {
						Logger2.d(str, "BuildFileDataTask directoryPath is not directory:$directoryPath")
					} else {
						val m3u8Files = recordingFile.listFiles()
						if (m3u8Files != null) {
							// When the folder has several playlists, the first one in listFiles
							// order is used, and that order is not defined.
							val m3u8File = m3u8Files.firstOrNull { it.name.endsWith(".m3u8") }?.path
							try {

								// Without a playlist, PlaybackInfo(-1, -1) is used, so duration
								// and position both become -1.
								val playbackInfo = m3u8File?.let { RecordingsManager.readPlaybackPosition(it) } ?: RecordingsManager.PlaybackInfo(-1L, -1L)
								recordingsData.playDuration = playbackInfo.durationMillis
								recordingsData.durationString = RecordingsManager.formatDuration(recordingsData.playDuration)
								recordingsData.playPosition = playbackInfo.lastPositionMillis

							} catch (e: IOException) {
								Logger2.e(str, "BuildFileDataTask - failed to read info json")
								e.printStackTrace()

							}
						} else {
							Logger2.e(str, "BuildFileDataTask - has no files")
						}
					}
					// The whole row is rebound even when the folder or playlist was missing, so
					// the item shows whatever values it now holds.
					visibleRowAdapter.notifyItemRangeChanged(0, visibleRowAdapter.size())
					break
				}
			}
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Header selection goes through the same listener type as item selection.
		headersFragment.headerSelectedListener = RecordingsSelectionListener(this)
	}

	override fun createTitleView(inflater: LayoutInflater, parent: BrowseFrameLayout): View {
		return inflater.inflate(R.layout.recordings_browse_title, parent, false)
	}

	/**
	 * Every callback except onVolumeStateChanged only logs.
	 */
	inner class StorageListener : StorageEventListener() {
		override fun onDiskDestroyed(disk: DiskInfo) {
			super.onDiskDestroyed(disk)
			Logger2.d(TAG, "onDiskDestroyed")
		}

		override fun onDiskScanned(disk: DiskInfo, volumeCount: Int) {
			super.onDiskScanned(disk, volumeCount)
			Logger2.d(TAG, "onDiskScanned")
		}

		override fun onStorageStateChanged(path: String, oldState: String, newState: String) {
			Logger2.d(TAG, "onStorageStateChanged path = $path")
			Logger2.d(TAG, "onStorageStateChanged oldState = $oldState")
			Logger2.d(TAG, "onStorageStateChanged newState = $newState")
		}

		override fun onUsbMassStorageConnectionChanged(connected: Boolean) {
			super.onUsbMassStorageConnectionChanged(connected)
			Logger2.d(TAG, "onUsbMassStorageConnectionChanged connected:$connected")
		}

		override fun onVolumeForgotten(fsUuid: String) {
			super.onVolumeForgotten(fsUuid)
			Logger2.d(TAG, "onVolumeForgotten")
		}

		override fun onVolumeRecordChanged(volumeRecord: VolumeRecord) {
			super.onVolumeRecordChanged(volumeRecord)
			Logger2.d(TAG, "onVolumeRecordChanged")
		}

		override fun onVolumeStateChanged(vol: VolumeInfo, oldState: Int, newState: Int) {
			// Matching is by substring: a storage path such as /storage/X/rec/a contains the
			// changed path /storage/X, so that volume counts as the recordings volume. The
			// oldState check ignores reports that do not change the state.
			val changedPath = vol.path
			val storagePath = AppUtils.replaceMountPath(RecordingsManager.currentChannel)
			Logger2.d(TAG, "onVolumeStateChanged vol = $vol")
			Logger2.d(TAG, "onVolumeStateChanged oldState = $oldState")
			Logger2.d(TAG, "onVolumeStateChanged newState = $newState")
			Logger2.d(TAG, "onVolumeStateChanged changed path = $changedPath")
			Logger2.d(TAG, "onVolumeStateChanged storage path = $storagePath")

			// Close the screen when the volume holding the recordings moves to state 5
			if (storagePath != null && changedPath != null && storagePath.contains(changedPath) &&
				oldState != newState && newState == 5) {
				requireActivity().finish()
			}
		}
	}

}
