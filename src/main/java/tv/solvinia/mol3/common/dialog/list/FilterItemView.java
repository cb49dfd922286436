/*
 * Row view for a filter list that inflates its own layout into itself and exposes the text and
 * image child views for callers to fill. Both constructors end in the three-argument one, so the
 * child lookups run right after inflation whichever constructor the inflater calls.
 */
package tv.solvinia.mol3.common.dialog.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.solvinia.mol3.real3.R;

public class FilterItemView extends FrameLayout {
    public final TextView textView;
    public final ImageView imageView;

    public FilterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches the layout's views directly under this frame, which is why
        // findViewById can find them next.
        LayoutInflater.from(context).inflate(R.layout.item_view_filter, this);

        textView = (TextView) findViewById(R.id.text_view);
        imageView = (ImageView) findViewById(R.id.image_view);
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
