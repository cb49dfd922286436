/*
 * Applies a choice from the country or frequency list dialog to the tuner detail fragment's item
 * views, with action 0 meaning countries and any other value frequencies.
 */
package app.tuner.detail

import android.view.View
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.tuner.ChannelTables
import app.tuner.Country

internal class TunerSelectionListener(val owner: ServerDetailTunerFragment, val action: Int) : ListDialog.OnItemClickListener {

    override fun onItemClick(view: View, item: ListDialogItem) {
        when (action) {
            // country list
            0 -> {
                owner.itemViewCountry.setCountry(Country.CountryLookup.fromCode(item.id))
                // Channel tables differ per country, so the old channel is dropped and mode falls
                // back to automatic.
                owner.itemViewMode.frequencyChannel = null
            }
            // frequency list; a negative id stands for automatic mode
            else -> {
                if (item.id < 0) {
                    owner.itemViewMode.frequencyChannel = null
                } else {
                    // item.id is a table index, looked up in the table of whatever country is set
                    // at this moment.
                    owner.itemViewMode.frequencyChannel =
                        ChannelTables.ChannelLookup
                            .getChannels(owner.itemViewCountry.getCountry().code)[item.id]
                }
            }
        }
    }
}
