/*
 * Forwards a selection to the preference's listener, sending 924 for index 0 and 925 for any other
 * index, e.g. 3 gives 925.
 */
package app.upnext;

import app.dialog3.OnOptionSelectedListener;

public final class UpNextListener implements OnOptionSelectedListener {
    public final UpNextPreference preference;

    public UpNextListener(UpNextPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onSelected(int index) {
        this.preference.listener.onSelected(index == 0 ? 924 : 925);
    }
}
