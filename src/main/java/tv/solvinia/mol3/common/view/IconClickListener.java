/*
 * Click handler for the menu button's inner image button that only writes an info log line.
 */
package tv.solvinia.mol3.common.view;

import android.view.View;

import app.screen.Logger2;

public final class IconClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        Logger2.logInfo("MenuIcon", "mIconContainer onClick");
    }
}
