package tv.solvinia.mol3.cynolio

import android.content.Intent
import android.view.View
import app.cynolio.ChannelEditFragment
import app.cynolio.CynoLioFragment
import app.dialog3.EditTextDialogFragment
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.real3.R

/**
 * The favourite editor as the live screen opens it: a new favourite group is made with the add
 * tile, a channel of the account is ticked in "add channels" and saved; the group and its channel
 * are stored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class CynoLioTest {

    @Test
    fun channelAddedToNewFavouriteGroupIsStored() {
        val portal = XtreamAccount.startPortal()
        try {
            val server = XtreamAccount.add(portal)
            val app = RuntimeEnvironment.getApplication()
            val activity = Robolectric.buildActivity(CynoLioActivity::class.java, Intent(app, CynoLioActivity::class.java)).setup().get()
            idle()
            val editor = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as CynoLioFragment
            val groups = editor.groupEditorFragment.getGroupGrid()

            // The add tile opens the name dialog; OK makes the group.
            groups.gridView.getChildAt(0).performClick()
            idle()
            val dialog = editor.childFragmentManager.findFragmentByTag("EditTextDialog") as EditTextDialogFragment
            dialog.editText.setText("Sports")
            dialog.requireView().findViewById<View>(R.id.button_edit_text_dialog).performClick()
            idle()
            val fav = LiveManager.instance.getFavoriteGroups().single()
            assertEquals("Sports", fav.name)
            // A second group of the same name is refused; its dialog stays open.
            groups.gridView.getChildAt(0).performClick()
            idle()
            val again = editor.childFragmentManager.findFragmentByTag("EditTextDialog") as EditTextDialogFragment
            again.editText.setText("Sports")
            again.requireView().findViewById<View>(R.id.button_edit_text_dialog).performClick()
            idle()
            assertEquals(app.getString(R.string.group_name_already_exist), ShadowToast.getTextOfLatestToast())
            assertEquals(1, LiveManager.instance.getFavoriteGroups().size)
            again.dismiss()
            idle()

            // Focus on the new group shows its (empty) channel list; "add channels" opens the editor.
            groups.gridView.setSelectedPosition(1)
            idle()
            groups.gridView.getChildAt(1).requestFocus()
            idle()
            editor.getChannelLayout().addChannelsButton.performClick()
            idle()
            val edit = editor.childFragmentManager.findFragmentByTag("ChannelEditFragment") as ChannelEditFragment
            val first = edit.selectedGroup.channels[0]
            val row = edit.channelEditLayout.editChannelGrid.gridView.getChildAt(0)
            row.performClick()
            idle()
            assertEquals(listOf(first), edit.helper.getChannels())
            // Save (the third button) stores the ticked channels in the group.
            edit.groupButtonLayout.findViewById<View>(R.id.add_channels_button_three).performClick()
            idle()
            assertEquals(listOf(first), fav.channels.toList())
            assertTrue(first.favGroupIds.contains(fav.uid.groupId))
            // ... and in the live database, as the next start reads it.
            val stored = tv.solvinia.molprovider.module.db.MolProvider.ProviderAccessor.liveDb.favoriteChannelDao()
            idleUntil { XtreamAccount.offMain { stored.getAllChannels() }.any { it.favGroupId == fav.uid.groupId && it.streamId == first.uid.channelId } }
        } finally {
            portal.stop()
        }
    }
}
