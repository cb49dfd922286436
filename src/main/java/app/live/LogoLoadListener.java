/*
 * Glide listener that clears the info container's imageRequest reference when a logo load ends, on
 * success or failure. Both callbacks return false, so Glide still hands the image or error to the
 * target as usual.
 */
package app.live;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import tv.solvinia.mol3.live.view.LiveInfoContainer;

public final class LogoLoadListener implements RequestListener<Drawable> {

    public final LiveInfoContainer container;

    public LogoLoadListener(LiveInfoContainer container) {
        this.container = container;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        container.imageRequest = null;
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        container.imageRequest = null;
        return false;
    }
}
