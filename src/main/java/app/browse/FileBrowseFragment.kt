/*
 * Lets the user pick a file on a leanback guided-step screen and hands its path back to the
 * calling activity. The first list shows an internal storage row and one row per storage path.
 * Entering a row replaces the actions with that folder's subfolders and the files whose extension
 * is in the intent's extension list. depth, currentPath and idStack move together: entering a
 * folder pushes the clicked row's id and increments depth, and goBack undoes both and reselects
 * that row. Picking a file sets RESULT_OK with a "path" extra and finishes the activity.
 */
package app.browse

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import app.di.KeyDispatcher
import logging.Logger
import app.storage.StorageManager2
import tv.solvinia.mol3.real3.R
import java.io.File
import java.util.Stack

class FileBrowseFragment : GuidedStepSupportFragment(), KeyDispatcher {

    /**
     * Number of levels below the root list, where 0 means the storage list is shown; it stays
     * equal to the size of idStack.
     */
    var depth: Int = 0

    /**
     * Read lazily on first use, after attach. Entries are compared with File.extension, so they
     * carry no dot and their case must match, e.g. "mp4". The list is empty when the extra is
     * missing, and then only folders are listed.
     */
    private val extensions by lazy {
        activity?.intent?.getStringArrayListExtra("extension_list") ?: ArrayList()
    }

    init {
        // Runs before the fragment is attached, so the activity is still null here.
        activity?.let { it.intent.getStringArrayListExtra("extension_list") }
    }

    /**
     * Absolute path of the folder on screen. It is empty at the root, so a storage row's absolute
     * title can be used as it stands.
     */
    private var currentPath = ""

    /**
     * Holds the id of the row entered at each level. Ids equal row positions, so a popped id is
     * the position to reselect.
     */
    private val idStack = Stack<Long>()

    /**
     * Key code and action are not checked. Below the root, each dispatched event steps up one
     * level and is consumed; at the root, the activity is finished and false is returned.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (depth != 0) {
            goBack()
            return true
        }
        activity?.finish()
        return false
    }

    override fun onCreateActions(list: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        val rootEntries = buildRootEntries()
        if (rootEntries.isNotEmpty()) {
            for (rowElement in rootEntries) {
                list.add(rowElement)
            }
        }
    }

    /**
     * The description reads, e.g., "mp4,mkv " followed by the limited string.
     */
    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val act = activity
        return GuidanceStylist.Guidance(
            if (act != null) act.getString(R.string.choose_file) else "",
            "${extensions.joinToString(",")} ${if (act != null) act.getString(R.string.limited) else ""}",
            null,
            act?.getDrawable(R.drawable.baseline_folder_24)
        )
    }

    override fun onGuidedActionClicked(item: GuidedAction?) {
        if (item != null) {
            if (item.hasNext()) {
                // The ".." row is the walked folder itself, so it also has next and is caught here
                // before any path is built.
                if (item.title == "..") {
                    goBack()
                } else {
                    // Pushed before the directory check, so the pop below undoes it when the
                    // target is not a directory.
                    idStack.add(item.id)
                    val title = item.title.toString()

                    val f: String = when {
                        (title == "Internal Storage") -> Environment.getExternalStorageDirectory().path
                        // At the root currentPath is empty, so a storage row titled "/mnt/usb"
                        // yields "/mnt/usb".
                        title[0] == '/' -> "$currentPath${title.substring(0)}"
                        else -> "$currentPath/$title"
                    }

                    if (File(f).isDirectory) {
                        fetchFolder(f)
                        currentPath = f
                        depth++
                        setSelectedActionPosition(0)
                    } else {
                        idStack.pop()
                    }
                }
            } else {
                val activity: Activity? = activity
                activity?.let {
                    val resultIntent = Intent()
                    // Files sit in the current folder, e.g. "/mnt/usb" and "clip.mp4" give
                    // "/mnt/usb/clip.mp4".
                    resultIntent.putExtra("path", "$currentPath/${item.title}")
                    it.setResult(Activity.RESULT_OK, resultIntent)
                    it.finish()
                }
            }
        }
    }

    private fun buildRootEntries(): ArrayList<GuidedAction> {
        val rowElements = ArrayList<GuidedAction>()
        var drawable: Drawable? = context?.getDrawable(R.drawable.baseline_folder_24)
        rowElements.add(
            createRowElement(
                0L, "Internal Storage",
                drawable, FLAG_HAS_NEXT
            )
        )

        // When storageInfos is null or empty, only the internal storage row is listed. Row ids run
        // 0, 1, 2 and so on, matching their positions.
        StorageManager2.getInstance().storageInfos?.let {
            if (it.isNotEmpty()) {
                it.forEachIndexed { index, info ->
                    drawable = getContext()?.getDrawable(R.drawable.baseline_folder_24)
                    val title = info.path
                    val dumpCard = createRowElement(
                        (index + 1).toLong(),
                        title, drawable, FLAG_HAS_NEXT
                    )
                    rowElements.add(dumpCard)
                }
            }
        }

        // Resetting here lets goBack return to the root just by rebuilding this list.
        depth = 0
        currentPath = ""

        return rowElements
    }

    // Only the has-next bit of flags is taken; the enabled, focusable and autorestore bits are always set.
    private fun createRowElement(id: Long, title: String, icon: Drawable?, flags: Int): GuidedAction {
        return GuidedAction.Builder(context).id(id).title(title).icon(icon)
            .hasNext(flags and FLAG_HAS_NEXT == FLAG_HAS_NEXT).build()
    }

    private fun fetchFolder(path: String) {
        Logger.log(TAG, "fetchFolder >> $path")
        // Title and description are set before the existence check, so they change even when the
        // rows are left as they were.
        guidanceStylist.titleView.text = path.substringAfterLast("/")
        guidanceStylist.descriptionView.text = path
        val rootDir = File(path)
        val rowElements = ArrayList<GuidedAction>()
        if (rootDir.exists() && rootDir.isDirectory) {
            // The first walked entry is the folder itself and is shown as ".."
            rootDir.walk(FileWalkDirection.TOP_DOWN)
                .maxDepth(1)
                .filter { it.isDirectory || extensions.contains(it.extension) }
                .forEachIndexed { idx, item ->
                    val drawable: Drawable? = if (item.isDirectory)
                        context?.getDrawable(R.drawable.baseline_folder_24)
                    else
                        context?.getDrawable(R.drawable.baseline_file_24)
                    // Rows keep the walk's order, with no sorting. idx counts only entries that
                    // pass the filter, so ids match positions.
                    val pathName: String = if (idx == 0) ".." else item.name
                    // Only folders get has next, so a click on a file row goes to the result
                    // branch.
                    val cat: Int = if (item.isDirectory) FLAG_HAS_NEXT else 0
                    rowElements.add(
                        createRowElement(
                            idx.toLong(),
                            pathName, drawable, cat
                        )
                    )
                }

            actions = rowElements
        }
    }

    fun goBack() {
        val f: String
        // At depth 1 the parent is the storage list, not a folder; buildRootEntries resets depth
        // and currentPath itself.
        if (depth == 1) {
            val rowElements: ArrayList<GuidedAction> = this.buildRootEntries()
            actions = rowElements
        } else {
            // E.g. "/mnt/usb/Movies" at depth 2 becomes "/mnt/usb" at depth 1.
            f = currentPath.substringBeforeLast("/")
            fetchFolder(path = f)
            currentPath = f
            depth--
        }
        // Reselects the row that was clicked to enter the folder just left.
        val id = idStack.pop()
        setSelectedActionPosition(id.toInt())
        Logger.log(TAG, "idStack >> $idStack")
    }

    companion object {
        private const val TAG = "FileBrowseFragment"
        /**
         * The bit tested in createRowElement; passing 0 marks a file row.
         */
        private const val FLAG_HAS_NEXT = 4
        private const val DEFAULT_FLAGS = 0x70
    }
}
