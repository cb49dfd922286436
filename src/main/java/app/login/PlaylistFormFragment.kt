/*
 * Builds the playlist add/edit form: it inflates the layout, sets up the name, URL and VOD URL
 * fields, and manages a run of EPG URL rows placed after the VOD field. The base class reaches the
 * fields through itemLayouts and itemContainer, which read rootView, so createLayout must run
 * before any getter that touches rootView. addEpgUrlItem and RemoveEpgUrlClickListener share the
 * button rules: the add button shows only on the last row, and remove buttons show only while more
 * than one row exists. Folder buttons open a file picker with a request code, and onActivityResult
 * writes the returned path into the field that code names.
 */
package app.login

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.get
import androidx.core.view.isVisible
import app.live.group.GroupDisplayMode
import app.screen.AppUtils
import app.screen.Logger2
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.CustomLinearLayoutCompat
import tv.solvinia.mol3.register.server.add.EpgUrlItemLayoutEditText
import tv.solvinia.mol3.register.server.add.ItemLayout
import tv.solvinia.mol3.register.server.add.ItemLayoutEditText
import tv.solvinia.mol3.register.server.add.ItemLayoutSelectorEpgOffset
import tv.solvinia.mol3.register.server.add.ItemLayoutSelectorEpgUpdateInterval

/**
 * When autoFocus is true, createLayout requests focus on the nickname field.
 */
abstract class PlaylistFormFragment(val autoFocus: Boolean = false) : BaseServerEditFragment() {

    final override val serverType: GroupDisplayMode
        get() = GroupDisplayMode.NORMAL

    final override lateinit var epgOffsetLayout: ItemLayoutSelectorEpgOffset
    lateinit var urlLayout: ItemLayoutEditText
    lateinit var serverNameLayout: ItemLayoutEditText
    lateinit var vodUrlLayout: ItemLayoutEditText
    lateinit var buttonContainer: FrameLayout
    lateinit var epgUpdateIntervalLayout: ItemLayoutSelectorEpgUpdateInterval

    lateinit var rootView: CustomLinearLayoutCompat

    /**
     * Rebuilt on every access from rootView's direct children only, in layout order, so EPG rows
     * added or removed later are included.
     */
    final override val itemLayouts: ArrayList<ItemLayout>
        get() {
            val layouts = ArrayList<ItemLayout>()
            for (i in 0 until rootView.childCount) {
                val child = rootView.get(i)
                if (child is ItemLayout) layouts.add(child)
            }
            return layouts
        }

    final override val itemContainer: CustomLinearLayoutCompat
        get() = rootView

    // Shown on the add button of the last EPG url item
    private val addEpgUrlClickListener = View.OnClickListener { addEpgUrlItem() }

    final override val screenTitle: String
        get() = serverNameLayout.text
    /**
     * The subtitle is the current playlist URL text.
     */
    final override val screenSubtitle: String
        get() {
            val url = urlLayout.text
            return url
        }

    final override fun createLayout(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): CustomLinearLayoutCompat {
        // attachToRoot is false, so the container only supplies layout params, and the cast throws
        // if the layout's root is another type.
        val layout =
            inflater.inflate(
                R.layout.fragment_content_manager_add_playlist,
                container,
                false
            ) as CustomLinearLayoutCompat
        // Assigned first because every child lookup and getter below goes through rootView.
        rootView = layout

        // Returns the same view after attaching inputHelper, so each field can be set up and
        // assigned in one line.
        val setupItem = { view: ItemLayoutEditText ->
            view.apply {
                setOnNextFocusListener(inputHelper)
            }
        }

        serverNameLayout = setupItem(layout.findViewById(R.id.layout_add_playlist_server_name))
        urlLayout = setupItem(layout.findViewById(R.id.layout_add_playlist_url))
        vodUrlLayout = setupItem(layout.findViewById(R.id.layout_add_playlist_vod_url))
        epgOffsetLayout = layout.findViewById(R.id.layout_add_playlist_epg_offset)
        epgUpdateIntervalLayout = layout.findViewById(R.id.layout_add_playlist_epg_update_interval)
        buttonContainer = layout.findViewById(R.id.container_add_playlist_buttons)

        serverNameLayout.setTitleAndImage(R.drawable.selectable_ic_connections, R.string.playlist_nickname)
        urlLayout.setTitleAndImage(R.drawable.ic_link_on, R.string.playlist_url)
        vodUrlLayout.setTitleAndImage(R.drawable.ic_link_on, R.string.vod_url)

        serverNameLayout.setHint(getString(R.string.enter_playlist_nickname))
        urlLayout.setHint(getString(R.string.enter_playlist_url))
        vodUrlLayout.setHint(getString(R.string.enter_vod_url))

        if (autoFocus) {
            serverNameLayout.requestFocus()
        }

        // The picked path comes back through onActivityResult with REQUEST_URL.
        urlLayout.setOnFolderClickListener(View.OnClickListener {
            AppUtils.startFileManager(activity, this@PlaylistFormFragment, REQUEST_URL, M3uFileTypeList())
        })
        vodUrlLayout.setOnFolderClickListener(View.OnClickListener {
            AppUtils.startFileManager(activity, this@PlaylistFormFragment, REQUEST_VOD_URL, M3uFileFilterList())
        })

        urlLayout.enableHideButton()
        vodUrlLayout.enableHideButton()

        return rootView
    }

    fun addEpgUrlItem(): EpgUrlItemLayoutEditText {
        val epgUrlItemLayoutEditText =
            EpgUrlItemLayoutEditText(requireContext()).apply {
                setOnNextFocusListener(inputHelper)
                setOnFolderClickListener(OnEpgUrlFolderClickListener(this))
            }
        // Insert after the last EPG url item, or right after the VOD url field
        var startIndex = rootView.indexOfChild(vodUrlLayout) + 1
        // Scans backward for the last existing EPG row. For children [name, url, vod, epg, epg,
        // offset] the start is 3, the row at 4 is found, and the new row goes in at 5. With no EPG
        // rows it goes at 3, right after vod.
        for (i in rootView.childCount - 1 downTo startIndex) {
            if (rootView.getChildAt(i) is EpgUrlItemLayoutEditText) {
                startIndex = i + 1
                break
            }
        }

        rootView.addView(epgUrlItemLayoutEditText, startIndex)

        // Read after insertion, so the count includes the new row.
        var epgUrlItems = epgUrlItems
        // The new row gets an add button only while there are fewer than five rows, so the fifth
        // row added through the button shows none.
        if (epgUrlItems.size < 5) {
            epgUrlItemLayoutEditText.apply {
                addItemButton.isVisible = true
                addItemButton.setOnClickListener(addEpgUrlClickListener)
            }
        }

        // The previous last row sits at size - 2 and loses its add button, so only the newest row
        // can show one.
        if (epgUrlItems.size > 1) {
            epgUrlItems[epgUrlItems.size - 2].apply {
                addItemButton.isVisible = false
            }
            epgUrlItemLayoutEditText.apply {
                removeItemButton.isVisible = true
                removeItemButton.setOnClickListener(RemoveEpgUrlClickListener(epgUrlItemLayoutEditText))
            }

            // With two rows, the first row needs a remove button too, because it was created with
            // none while it was alone.
            if (epgUrlItems.size == 2) {
                epgUrlItems[0].apply {
                    addItemButton.isVisible = false
                    removeItemButton.isVisible = true
                    removeItemButton.setOnClickListener(RemoveEpgUrlClickListener(this))
                }
            }
        }

        return epgUrlItemLayoutEditText
    }

    /**
     * Collected in child order, so the index tracks on-screen position.
     */
    val epgUrlItems: ArrayList<EpgUrlItemLayoutEditText>
        get() {
            val epgUrls = ArrayList<EpgUrlItemLayoutEditText>()
            for (i in 0 until rootView.childCount) {
                val child = rootView.getChildAt(i)
                child.let {
                    if (it is EpgUrlItemLayoutEditText) epgUrls.add(it)
                }
            }
            return epgUrls
        }

    /**
     * Rows with empty text are skipped, and the rest keep their layout order.
     */
    val nonEmptyEpgUrls: ArrayList<String>
        get() {
            val epgUrls = ArrayList<String>()
            for (i in 0 until rootView.childCount) {
                val child = rootView.get(i)
                val epgUrlLayout = child as? EpgUrlItemLayoutEditText
                epgUrlLayout?.let { layout ->
                    if (layout.text.isNotEmpty()) epgUrls.add(layout.text)
                }
            }
            return epgUrls
        }

    final override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Results other than RESULT_OK are ignored, and a missing "path" extra throws.
        if (resultCode == Activity.RESULT_OK) {
            val path =
                data!!.getStringExtra("path")!!
            Logger2.logInfo(
                    "ModifyPlaylistFragment",
                    "onActivityResult - requestCode:$requestCode, path:$path"
                )
            if (requestCode == REQUEST_URL) {
                urlLayout.text = path
            } else if (requestCode == REQUEST_VOD_URL) {
                vodUrlLayout.text = path
            } else if ((requestCode / REQUEST_EPG) == 1) {
                // EPG request codes carry the child index of the item
                val index = requestCode - (REQUEST_EPG * 1)
                // For example, 60007 / 60000 is 1, so the index is 60007 - 60000 = 7 and the path
                // goes to the EPG row at child 7.
                val epgUrlItemLayout = rootView.getChildAt(index) as EpgUrlItemLayoutEditText
                epgUrlItemLayout.text = path
            }
        }
        // The superclass still sees every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The request code is REQUEST_EPG plus the row's child index, read at click time, and the
     * picker is limited to gz, zip and xml files.
     */
    private inner class OnEpgUrlFolderClickListener(val item: EpgUrlItemLayoutEditText) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            AppUtils.startFileManager(
                activity,
                this@PlaylistFormFragment,
                REQUEST_EPG + rootView.indexOfChild(item),
                object : ArrayList<String>() {
                    init {
                        add("gz")
                        add("zip")
                        add("xml")
                    }
                }
            )
        }
    }

    /**
     * Moves focus to a neighbouring EPG row, then removes this row and redoes the button rules for
     * the rows that remain.
     */
    private inner class RemoveEpgUrlClickListener(val item: EpgUrlItemLayoutEditText): View.OnClickListener {
        override fun onClick(v: View?) {
            val index = rootView.indexOfChild(item)
            // The row above is preferred. If neither neighbour is an EPG row, an exception is
            // thrown.
            val view = if (rootView.getChildAt(index - 1) is EpgUrlItemLayoutEditText) {
                rootView.getChildAt(index - 1) as EpgUrlItemLayoutEditText
            } else {
                if (rootView.getChildAt(index + 1) is EpgUrlItemLayoutEditText) {
                    rootView.getChildAt(index + 1) as EpgUrlItemLayoutEditText
                } else {
                    throw Exception()
                }
            }
            // Focus goes to the neighbour's remove button if it is on screen, otherwise to its
            // first focusable view.
            if (view.removeItemButton.isShown) {
                view.removeItemButton.requestFocus()
            } else {
                view.firstFocusableView.requestFocus()
            }

            // Focus has already moved to a neighbour, so removing the row does not leave focus on
            // a view that is gone.
            rootView.removeView(item)

            // Read after removal, so last() is the new last row, and at least the focused
            // neighbour is still present.
            var epgUrlItems = epgUrlItems
            val lastItem = epgUrlItems.last()
            // If the removed row was the last one, its add button passes to the new last row.
            if (!lastItem.addItemButton.isShown) {
                lastItem.addItemButton.isVisible = true
                lastItem.addItemButton.setOnClickListener(addEpgUrlClickListener)
            }

            // A single remaining row loses its remove button, and focus moves to its add button,
            // which is visible after the step above.
            if (epgUrlItems.size == 1) {
                epgUrlItems.first().apply {
                    removeItemButton.isVisible = false
                    addItemButton.requestFocus()
                }
            }
        }
    }

    /**
     * EPG codes start at 60000 and add the child index, while 50001 and 50002 divide by 60000 to
     * 0, so onActivityResult can tell them apart.
     */
    companion object {
        const val defaultFlag = 0
        private const val REQUEST_URL: Int = 50001
        private const val REQUEST_VOD_URL: Int = 50002
        private const val REQUEST_EPG: Int = 60000
    }
}
