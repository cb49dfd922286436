/*
 * A focusable option row with an icon and a title. It inflates its layout into itself, caches the
 * two views in final fields, and exposes them through getters for callers to fill.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.solvinia.mol3.real3.R;

public class LiveOptionListItemView extends RelativeLayout {
    public final ImageView iconView;
    public final TextView textView;

    public LiveOptionListItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LiveOptionListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setFocusableInTouchMode(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.live_option_list_item_view, this);

        // The icon id is taken from the Firebase library's generated R class, not the app's own R.
        iconView = view.findViewById(com.google.firebase.R.id.icon);
        textView = view.findViewById(R.id.text_view_title_simple_text_item_view);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTextView() {
        return textView;
    }
}
