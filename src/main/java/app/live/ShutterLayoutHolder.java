/*
 * Wraps a shutter layout as the live TV view's error view listener. It only stores the layout and
 * declares no methods of its own.
 */
package app.live;

import tv.solvinia.mol3.live.player.LiveTvView;
import tv.solvinia.mol3.live.view.CustomShutterLayout;

public final class ShutterLayoutHolder implements LiveTvView.ErrorViewListener {
    public final CustomShutterLayout shutterLayout;

    public ShutterLayoutHolder(CustomShutterLayout _shutterLayout) {
        shutterLayout = _shutterLayout;
    }
}
