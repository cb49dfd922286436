/*
 * Long-click counterpart of SettingItemClickListener: it passes the item's itemId to
 * onItemLongClick on the adapter's listener, read at click time.
 */
package settings3;

import android.view.View;

import settings.SettingsItem;

public final class SettingItemLongClickListener implements View.OnLongClickListener {

    public final SettingsItem item;
    public final SettingListAdapter presenter;

    public SettingItemLongClickListener(SettingListAdapter presenter, SettingsItem item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        presenter.listener.onItemLongClick(item.itemId);
        // Returning true marks the long press as consumed, so no click is delivered for it.
        return true;
    }
}
