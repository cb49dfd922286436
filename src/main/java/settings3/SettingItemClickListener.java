/*
 * Click listener that sends the bound SettingsItem's itemId to the adapter's listener. That
 * listener is read at click time, so it must be set by then.
 */
package settings3;

import android.view.View;

import settings.SettingsItem;

public final class SettingItemClickListener implements View.OnClickListener {

    public final SettingsItem item;
    public final SettingListAdapter presenter;

    public SettingItemClickListener(SettingListAdapter presenter, SettingsItem item) {
        this.item = item;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        presenter.listener.onItemClick(item.itemId);
    }
}
