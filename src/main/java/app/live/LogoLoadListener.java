package app.live;

import android.graphics.drawable.Drawable;

import tv.solvinia.mol3.live.view.LiveInfoContainer;

/**
 * Image-load listener for the info container's logo.
 */
public final class LogoLoadListener implements i3.d<Drawable> {

    public final LiveInfoContainer container;

    public LogoLoadListener(LiveInfoContainer container) {
        this.container = container;
    }

    @Override
    public void a(Object obj, Object model, j3.g_2 target, p2.a_2 dataSource) {
        container.imageRequest = null;
    }

    @Override
    public void b(Object model, j3.g_2 target) {
        container.imageRequest = null;
    }
}
