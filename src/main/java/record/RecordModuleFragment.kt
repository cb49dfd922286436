/*
 * Searches recordings stored on the device and presents them as the record module of the universal
 * search results. loadItems runs searchGlobal, which scans the recording folders of each storage
 * volume, keeps the folders whose name or channel name match the query, and groups them into one
 * row per start day. fetchColumns then turns each row's list of RecordingsContentData into
 * columns. bindItem opens a chosen recording in StreamActivity, or asks for a PIN first when it is
 * locked. The state holder is resolved from a host fragment rather than from this fragment.
 */
package record

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.Presenter
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import player.LivePlayer
import app.listeners.MultiActionListener
import app.screen.Logger2
import app.storage.StorageManager2
import java.io.File
import java.text.SimpleDateFormat
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import presenter.ListItemPresenter
import recording.RecordingsManager
import search.result.CollectionUsModule
import search.result.ResultPresenter
import search.result.SearchModuleViewModel
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.rec.model.RecordingsContentData
import tv.solvinia.mol3.universalsearch.UsActivity
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.record.RecordModuleViewModel
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.molprovider.util.TimeUtils
import ui.model.HorizontalColumnPayload
import ui.model.ModuleType
import ui.model.VerticalRowPayload

class RecordModuleFragment : CollectionUsModule() {

    private val tag = "RecordModuleFragment"
    
    companion object {
        const val DEFAULT_INDEX = 0
    }

    // Nearest UsResultFragment ancestor, or the topmost parent fragment when there is none
    private val hostOwnerLazy: Lazy<Fragment> = lazy {
        var fragment: Fragment? = parentFragment
        while (fragment != null && fragment !is UsResultFragment) {
            val parent = fragment.parentFragment
            if (parent == null) {
                return@lazy fragment
            }
            if (parent is UsResultFragment) {
                return@lazy parent
            }
            fragment = parent
        }
        // This is reached only when parentFragment was null from the start, so the loop never ran;
        // a fragment with no parent therefore throws IllegalStateException on first access.
        checkNotNull(fragment) { "host owner must not be null" }
    }

    /**
     * Scoped to the host owner's ViewModelStore, so any fragment that asks that owner for
     * RecordModuleViewModel gets this same instance. When the owner has no default factory, this
     * fragment's own factory and empty extras are used. The fragment must be attached on first
     * access, because resolving the owner walks parentFragment.
     */
    private val viewModel: RecordModuleViewModel by viewModels(
        ownerProducer = {
            hostOwnerLazy.value
        },
        extrasProducer = {
            hostOwnerLazy.value.let { owner ->
                ((owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras)
                    ?: CreationExtras.Empty
            }
        },
        factoryProducer = {
            (hostOwnerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: defaultViewModelProviderFactory
        }
    )

    override fun createRowPresenter() : ResultPresenter {
        Logger2.logInfo(tag,"getColumnPresenter")
        return ListItemPresenter(1)
    }
    override fun getStateHolder(): SearchModuleViewModel {
        return viewModel
    }


    override fun getModule(): ModuleType {
        return ModuleType.RECORD
    }

    override fun getColumnCount(): Int {
        return resources.getDimensionPixelSize(R.dimen.global_search_record_row_height)
    }

    override fun bindItem(itemViewHolder: Presenter.ViewHolder, rowPayload: VerticalRowPayload<*>, columnPayload: HorizontalColumnPayload) {
        // Columns whose payload is not a recording are ignored silently.
        val data = columnPayload.payload as? RecordingsContentData ?: return
        // Locked recordings need the host activity to be a UsActivity. The PIN dialog gets the
        // column payload through the listener, and nothing is played here.
        if (data.isLocked) {
            (requireActivity() as UsActivity)
                .showPinDialog(requireActivity().window.decorView, MultiActionListener(19, this, columnPayload), null, 2)
        } else {
            val context = requireContext()
            // The recording's folder path, which already ends in "/", is passed as a File extra.
            // StreamActivity reads the folder rather than a single media file.
            val folder = File(data.filePath)
            val streamIntent = Intent(context, StreamActivity::class.java).apply {
                putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", "recording")
                putExtra("tv.solvinia.intent.extra.EXTRA_SELECTED_RECORDING_FOLDER", folder)
            }
            context.startActivity(streamIntent)
        }
    }

    override suspend fun loadItems(searchable: Searchable): List<VerticalRowPayload<*>> {
        Logger2.logInfo(tag,"onCreateRows")
        val items = searchGlobal(query = searchable.query)
        Logger2.logInfo(tag,"onCreateRows size : ${items.size}")
        return items
    }

    override suspend fun fetchColumns(searchable: Searchable, item: VerticalRowPayload<*>): List<HorizontalColumnPayload> {
        Logger2.logInfo(tag,"onCreateColumns")

        // The index counts every element, skipped ones included, so column ids keep their list
        // positions: for [rec, other, rec] the ids are "0" and "2". ensureActive throws
        // CancellationException as soon as the loading coroutine is cancelled.
        return (item.payload as ArrayList<*>).mapIndexedNotNull { index, value ->
            coroutineContext.ensureActive()
            if (value !is RecordingsContentData) {
                return@mapIndexedNotNull null
            }
            HorizontalColumnPayload(
                columnId = index.toString(),
                payload = value
            )
        }
    }



    suspend fun searchGlobal(query: String): List<VerticalRowPayload<*>> {
        Logger2.logInfo(tag, "searchGlobal")
        val results = ArrayList<VerticalRowPayload<*>>()
        // A RuntimeException from the storage lookup leaves storageList null, and the search then
        // returns an empty list.
        val storageList = try {  StorageManager2.getInstance().getStorageInfoList() } catch (e: RuntimeException) {
            e.printStackTrace()
            null
        }

        storageList?.forEach { storage ->
            var id = 0

            val dirFiles = RecordingsManager.listRecordingFolders("${storage.path}/Android/data/tv.solvinia.mol3.real/Recordings/") ?: emptyArray()
            val dirPath = "${storage.path}/Recordings/"
            val dirFiles2: Array<File> = RecordingsManager.listRecordingFolders(dirPath) ?: emptyArray()
            // Folders under the app's data directory come first, then those under the volume's
            // Recordings directory.
            val folders = dirFiles + dirFiles2
            Logger2.logInfo(tag, "searchGlobal Storage Path : $dirPath")
            Logger2.logInfo(tag, "searchGlobal Storage size : ${dirFiles2.size}")

            val now = System.currentTimeMillis()
            val datePart = TimeUtils.getDateFormatBaseTimePattern(context)
            val timePart = TimeUtils.getTimeFormat(context)
            val format = "$datePart - $timePart"
            // Built once per storage from the user's date and time patterns, giving strings such
            // as "<date> - <time>" for each item's startTime.
            val rowFormatter = SimpleDateFormat(format)

            folders.forEach { file ->
                coroutineContext.ensureActive()

                // Zero-length plain files are skipped before any further reads.
                if (file.isFile && file.length() == 0L) {
                    return@forEach
                }
                val fileName = file.name
                var path = file.path
                path += "/"
                Logger2.logInfo(tag, "BuildFileDataTask directoryPath: $path")
                if (LivePlayer.shouldSkip(file.path)) {
                    return@forEach
                }

                val listFolder = File(path)
                if (!listFolder.isDirectory) {
                    Logger2.logInfo(tag,"BuildFileDataTask directoryPath is not directory:$path")
                    return@forEach
                }

                val files = listFolder.listFiles()
                if (files == null) {
                    Logger2.logWarning(tag,"BuildFileDataTask - has no files")
                    return@forEach
                }

                // Only the first .m3u8 in listing order is used. With none, playback info falls
                // back to -1 for both duration and last position.
                var m3u8Path = files
                    .filter { it.name.endsWith(".m3u8") }
                    .mapNotNull { it?.let { it.path } }.firstOrNull()

                val recInfo = RecordingsManager.readRecInfo(path)
                val playbackInfo = (m3u8Path?.let { RecordingsManager.readPlaybackPosition(it) }) ?: RecordingsManager.PlaybackInfo(-1L, -1L)



                val timeR = recInfo.startTimeMs
                val timeStr = rowFormatter.format(timeR)
                val dayFormatter = SimpleDateFormat(datePart)
                // The row key is the start date in the date pattern alone, so recordings from the
                // same day share a row, even across storage volumes.
                var rowId = dayFormatter.format(timeR)
                val days = RecordingsManager.daysBetween(now, recInfo.startTimeMs)
                // daysBetween of 0 labels the row "today" and 1 labels it "yesterday". For
                // example, a recording that started one day before now shows under "yesterday",
                // while its rowId stays the date string.
                var rowName = when (days) {
                    0 -> getString(R.string.today)
                    1 -> getString(R.string.yesterday)
                    else -> rowId
                }
                val channelName = RecordingsManager.addChannelName(recInfo.channelName)
                // The match is case-insensitive on the folder name or the channel name. An empty
                // query matches every folder, because contains("") is always true.
                if (!fileName.contains(query, true) && !channelName.contains(query, true)) {
                    return@forEach
                }
                // An existing row with the same rowId is reused. Otherwise a new one with an empty
                // list is created and added below.
                val row = results
                    .firstOrNull { it.rowId == rowId }
                    ?: VerticalRowPayload(rowId, rowName, arrayListOf<RecordingsContentData>())

                // Recordings whose info has no start time, logo, channel name or description are
                // not added to the row.
                val isEmptyInfo = recInfo.startTimeMs == 0L && recInfo.channelLogoUrl == null && recInfo.channelName == "" && recInfo.epgDesc == ""
                if (!isEmptyInfo) {
                    val duration = playbackInfo.durationMillis
                    val description = RecordingsManager.formatDuration(duration)
                    val fileModel = RecordingsContentData(
                        id = id++,
                        name = fileName,
                        channelName = channelName,
                        startTime = timeStr,
                        duration = duration,
                        description = description,
                        recordedDuration = playbackInfo.lastPositionMillis,
                        filePath = path,
                        rowName = rowName,
                        isLocked = recInfo.isLocked,
                        startTimeMs = recInfo.startTimeMs,
                        epgDesc = recInfo.epgDesc,
                        channelLogoUrl = recInfo.channelLogoUrl,
                        isEmpty = isEmptyInfo
                    )
                    (row.payload as ArrayList<RecordingsContentData>).add(fileModel)
                }
                // The contains check keeps each day's row in results only once.
                if (!results.contains(row)) {
                    results.add(row)
                }
            }
        }
        // Rows ordered by their newest recording time, descending
        return results.sortedWith(Comparator { a, b ->
            compareValues(rowTime(b), rowTime(a))
        })
    }

    /**
     * Rows without recordings score 0, so they sort after every row that has recordings.
     */
    private fun rowTime(row: VerticalRowPayload<*>): Long =
        (row.payload as? List<*>)?.filterIsInstance<RecordingsContentData>()
            ?.maxOfOrNull { it.recordedTime } ?: 0L

}
