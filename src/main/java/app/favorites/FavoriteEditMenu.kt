/*
 * Builds a popup menu for a favorite group item. Icon and title arrays from resources fill the
 * menu list, and the menu places itself next to the chosen item. When the list would run past the
 * bottom of the window it opens upward instead, and lastPosition records the row the arrow points
 * at. Selection changes go to ArrowIconSelectionListener and clicks go to MenuItemClickForwarder.
 * Both read this fragment's public fields, so those fields must be set up in onCreateView before
 * any list event fires.
 */
package app.favorites

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import tv.solvinia.mol3.real3.R

internal class FavoriteEditMenu(
    private val selectedGroupItemView: View,
    private val anchorX: Int,
    private val windowHeight: Int,
    viewToAttachBlur: ViewGroup,
    rootView: ViewGroup?
) : BaseDialogFragment(viewToAttachBlur, rootView) {

    /**
     * Lazy, because resources are only reachable once the fragment is attached.
     */
    private val itemHeight: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.fav_edit_menu_list_item_height)
    }

    /**
     * Set by the caller; MenuItemClickForwarder reads it at click time, so it may be assigned or
     * changed after the menu is shown.
     */
    var itemClickListener: AdapterView.OnItemClickListener? = null
    lateinit var listView: ListView
    lateinit var arrowView: ImageView
    /**
     * Row next to the selected item: 0 when the list opens downward, the last index when it opens
     * upward.
     */
    var lastPosition = 0

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val v = inflater.inflate(R.layout.layout_favorite_menu, group)
        arrowView = v.findViewById(R.id.image_view_arrow)
        listView = v.findViewById(R.id.list_view)

        listView.adapter = MenuAdapter().apply {
            val icons = resources.obtainTypedArray(R.array.fav_edit_menu_icons)
            val titles = resources.getStringArray(R.array.fav_edit_menu_titles)

            // The titles array sets the row count; a missing icon entry yields -1 as its resource
            // id.
            for (i in titles.indices) {
                items.add(MenuItem(icons.getResourceId(i, -1), titles[i]))
            }
        }

        listView.onItemSelectedListener = ArrowIconSelectionListener(this)
        listView.onItemClickListener = MenuItemClickForwarder(this)
        v.x = anchorX.toFloat()
        val location = IntArray(2)

        // Window coordinates are used so the list's y matches the item's on-screen position inside
        // this window.
        selectedGroupItemView.getLocationInWindow(location)
        val posY = location[1].toFloat()
        val selectedHeight = selectedGroupItemView.height.toFloat()
        // Open the list upward when it would run past the bottom of the window
        listView.y = if ((posY + itemHeight * listView.adapter.count) > windowHeight) {
            // Example: posY 900, itemHeight 60, five rows, window 1080. Then 900+300 exceeds 1080,
            // so lastPosition becomes 4 and y is 900-300+60=660, with the list's bottom aligned to
            // the item's bottom.
            lastPosition = listView.adapter.count - 1
            posY - (itemHeight * listView.adapter.count) + selectedHeight
        } else posY

        // The arrow centers on the row next to the item. Downward, that is the first row
        // (listView.y+30 for 60px rows). Upward, it is the last row (900+60-30=930 in the example
        // above).
        arrowView.y = if (lastPosition <= 0) listView.y + this.itemHeight / 2 else posY + selectedGroupItemView.height - this.itemHeight / 2
        return v
    }

    override fun onResume() {
        super.onResume()
        // Focus moves to the list so that key navigation drives selection and, through it, the
        // arrow image.
        listView.requestFocus()
    }

    internal class MenuItem internal constructor(val iconResId: Int, val title: String)

    internal class MenuAdapter : BaseAdapter() {
        val items = ArrayList<MenuItem>()

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
            // A recycled row is reused as is; a new row is inflated without attaching, and the
            // parent must be non-null for that.
            return (view ?: (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.list_item_fav_edit_menu, parent, false
            )).apply {
                val image = findViewById<ImageView>(R.id.image_view)
                image.setImageDrawable(image.resources.getDrawable(items[position].iconResId, image.context.theme))
                findViewById<TextView>(R.id.text_view).text = items[position].title
                // The top and bottom rows get rounded-edge selectors. With a single row, position
                // 0 matches first, so it gets the top background.
                when (position) {
                    0 -> setBackgroundResource(R.drawable.selector_fav_edit_menu_item_top)
                    items.size - 1 -> setBackgroundResource(R.drawable.selector_fav_edit_menu_item_bottom)
                    else -> setBackgroundResource(R.drawable.selector_fav_edit_menu_item)
                }
            }
        }
    }
}
