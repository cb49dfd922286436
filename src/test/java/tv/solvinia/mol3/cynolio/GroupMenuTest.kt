package tv.solvinia.mol3.cynolio

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.cynolio.CynoLioFragment
import app.dialog3.EditTextDialogFragment
import app.dialog3.TwoButtonDialog
import app.favorites.FavoriteEditMenu
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.cynolio.group.FavGroupItemView
import tv.solvinia.mol3.real3.R

/**
 * The favourite editor's group menu: a long press on a group opens it beside the group (move,
 * rename, delete); rename gives the group a new name in the editor and the favourite groups, and
 * delete with OK removes the other group; a group added after that shows whole in the grid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class GroupMenuTest {

    @Test
    fun groupIsRenamedAndDeletedFromItsMenu() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val app = RuntimeEnvironment.getApplication()
            val activity = Robolectric.buildActivity(CynoLioActivity::class.java, Intent(app, CynoLioActivity::class.java)).setup().get()
            idle()
            val editor = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as CynoLioFragment
            val grid = editor.groupEditorFragment.getGroupGrid().gridView
            // Two groups of my own, made with the add tile.
            for (name in listOf("Sports", "News")) {
                grid.getChildAt(0).performClick()
                idle()
                val dialog = editor.childFragmentManager.findFragmentByTag("EditTextDialog") as EditTextDialogFragment
                dialog.editText.setText(name)
                dialog.requireView().findViewById<View>(R.id.button_edit_text_dialog).performClick()
                idle()
            }
            idleUntil { grid.childCount == 3 }

            // Long press on Sports → rename → "Films".
            val menu = openMenu(editor, grid.getChildAt(1) as FavGroupItemView)
            assertEquals(listOf("move", "rename group", "delete"), (0 until menu.listView.adapter.count).map {
                menu.listView.adapter.getView(it, null, menu.listView).findViewById<TextView>(R.id.text_view).text.toString()
            })
            menu.listView.performItemClick(null, 1, 1)
            idle()
            val rename = editor.childFragmentManager.findFragmentByTag("EditTextDialog") as EditTextDialogFragment
            rename.editText.setText("Films")
            rename.requireView().findViewById<View>(R.id.button_edit_text_dialog).performClick()
            idle()
            assertEquals("Films", (grid.getChildAt(1) as FavGroupItemView).getName())
            assertEquals("Films", editor.getChannelLayout().groupName.text.toString())
            assertEquals(listOf("Films", "News"), LiveManager.instance.getFavoriteGroups().map { it.name })

            // Long press on News → delete → OK: only Films is left.
            val news = grid.getChildAt(2) as FavGroupItemView
            openMenu(editor, news).listView.performItemClick(null, 2, 2)
            idle()
            val delete = editor.childFragmentManager.findFragmentByTag("TwoButtonDialog") as TwoButtonDialog
            assertEquals(app.getString(R.string.delete_group_title, "News"), delete.titleView.text.toString())
            delete.firstButton.performClick()
            idleUntil { grid.childCount == 2 }
            assertEquals(listOf("Films"), LiveManager.instance.getFavoriteGroups().map { it.name })
            assertEquals("Films", (grid.getChildAt(1) as FavGroupItemView).getName())
            // The deleted row's slide and fade are undone, so a group shown in it later is whole.
            assertEquals(1f, news.alpha)
            assertEquals(grid.getChildAt(1).x, news.x)
            grid.getChildAt(0).performClick()
            idle()
            val add = editor.childFragmentManager.findFragmentByTag("EditTextDialog") as EditTextDialogFragment
            add.editText.setText("Kids")
            add.requireView().findViewById<View>(R.id.button_edit_text_dialog).performClick()
            idleUntil { grid.childCount == 3 }
            val kids = grid.getChildAt(2) as FavGroupItemView
            assertEquals("Kids", kids.getName())
            assertEquals(1f, kids.alpha)
            assertEquals(grid.getChildAt(1).x, kids.x)
        } finally {
            portal.stop()
        }
    }

    private fun openMenu(editor: CynoLioFragment, group: FavGroupItemView): FavoriteEditMenu {
        group.performLongClick()
        idle()
        return editor.childFragmentManager.findFragmentByTag("FavoriteEditMenu") as FavoriteEditMenu
    }
}
