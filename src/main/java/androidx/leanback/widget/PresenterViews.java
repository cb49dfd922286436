package androidx.leanback.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The layout inflation the app's presenters share. */
public final class PresenterViews {

    private PresenterViews() {
    }

    /** Inflates [layout] with the context of [parent], under [root], attaching it when [attach] is set. */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}
