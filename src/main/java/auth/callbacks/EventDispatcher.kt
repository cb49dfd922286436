/*
 * Receives callbacks from the channel editor, the search dialog and option dialogs in one object,
 * which casts `target` and `argument` to the types each callback expects. If the caller passes
 * objects that do not match the callback, the cast throws `ClassCastException`. Checking a channel
 * asks the fragment's helper to add it, and only on result 0 appends it to the favourites grid.
 * Unchecking removes the channel from both the helper and the grid. Closing search reloads both
 * grids from the helper. Option selections either run a recording action (kind 26) or, for any
 * other kind, optionally save the favourites and pop the back stack.
 */
package auth.callbacks

import android.view.View
import android.widget.Toast
import app.dialog3.OnOptionSelectedListener
import app.dialog3.RecordInterruptDialog
import app.dialog3.TwoButtonDialog
import app.cynolio.ChannelEditFragment
import app.cynolio.FavoriteEditHelper
import app.live3.LiveManager
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.cynolio.channels.ChannelEditLayout
import app.cynolio.channels.ChannelItem
import tv.solvinia.mol3.cynolio.channels.CheckableChannelAdapter
import tv.solvinia.mol3.cynolio.channels.CheckBoxChannelItemView
import tv.solvinia.mol3.cynolio.dialog.SearchDialog
import tv.solvinia.mol3.real3.R

/**
 * `kind` is read only by `onSelected`; the other two callbacks ignore it and rely on the casts
 * alone.
 */
public class EventDispatcher(val kind: Int, val target: Any?, val argument: Any?) : OnOptionSelectedListener, CheckableChannelAdapter.OnItemCheckedListener, SearchDialog.PendingTarget {
   public override fun onItemChecked(view: BaseGridItemView, checked: Boolean) {
      val fragment = target as ChannelEditFragment
      val channelEditLayout = argument as ChannelEditLayout
      val itemView = view as CheckBoxChannelItemView
      val item = itemView.getItem() as ChannelItem
      val helper = fragment.helper
      if (checked) {
         // The result is branched three ways. -2 silently unchecks the box, -1 unchecks it and
         // shows the full-list toast, and 0 adds the item to the grid. Any other value changes
         // nothing.
         val result: Int = helper.addChannelItem(item)
         if (result != -2) {
            if (result != -1) {
               if (result == 0) {
                  val grid = channelEditLayout.favEditGrid
                  grid.adapter.addItem(item)
                  val adapter = grid.adapter
                  // The item was appended, so its position is `itemCount - 1`: with three
                  // favourites before the add, the new one is at position 3.
                  adapter.notifyItemInserted(adapter.itemCount - 1)
                  val container = grid.gridContainer
                  // The container is hidden while the list is empty, so the first added favourite
                  // swaps it back in place of the help layout.
                  if (!container.isShown) {
                     container.visibility = View.VISIBLE
                     grid.helpLayout.visibility = View.GONE
                  }
                  channelEditLayout.setChannelChecked(item, true)
               }
            } else {
               itemView.setChecked(false)
               val context = fragment.requireContext()
               // only one "list is full" toast is shown at a time
               FavoriteEditHelper.toast?.cancel()
               val toast = Toast.makeText(
                  context,
                  context.getString(R.string.msg_add_channel_failed_max_size, "500"),
                  Toast.LENGTH_SHORT
               )
               toast.show()
               FavoriteEditHelper.toast = toast
            }
         } else {
            itemView.setChecked(false)
         }
      } else {
         helper.removeChannelItem(item)
         val grid = channelEditLayout.favEditGrid
         // The index must be read before removeItem, so that notifyItemRemoved reports the
         // position the item had.
         val index = grid.adapter.items.indexOf(item)
         grid.adapter.removeItem(index)
         grid.adapter.notifyItemRemoved(index)
         // Removing the last favourite reverses the add path: the grid is hidden and the help
         // layout appears.
         if (grid.adapter.items.isEmpty()) {
            grid.gridContainer.visibility = View.GONE
            grid.helpLayout.visibility = View.VISIBLE
         }
         channelEditLayout.setChannelChecked(item, false)
      }
   }

   /**
    * Kind 29: the search dialog has closed; both grids of the channel editor show the helper's
    * favourites again.
    */
   public override fun onSearchClosed() {
      val fragment = argument as ChannelEditFragment
      fragment.channelEditLayout.setFavoriteChannels(fragment.helper.cachedChannelItems)
      fragment.channelEditLayout.setGroupChannels(fragment.helper.wrapChannels(fragment.selectedGroup.channels))
   }

   public override fun onSelected(which: Int) {
      when (kind) {
         26 -> {
            val dialog = target as RecordInterruptDialog
            val action = argument as Runnable
            dialog.dismiss()
            // The dialog is dismissed for every choice, but only option 0 runs the action.
            if (which == 0) {
               action.run()
            }
         }

         else -> {
            val dialog = target as TwoButtonDialog
            val fragment = argument as ChannelEditFragment
            dialog.detachBlur()
            // Option 0 saves the edited channels into the group. For every choice the dialog is
            // then dismissed and the parent fragment manager pops its back stack.
            if (which == 0) {
               LiveManager.InstanceHolder.instance.replaceFavChannels(fragment.group, fragment.helper.getChannels())
            }

            dialog.dismiss()
            fragment.parentFragmentManager.popBackStack()
         }
      }
   }
}
