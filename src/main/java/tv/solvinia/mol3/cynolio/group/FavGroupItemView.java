/*
 * Grid cell showing one favourite group: its name, an image shown only for type-0 groups, and a
 * move handle. bindItem sets all three from a FavoriteGroupItem each time the cell is bound.
 * setMoveMode toggles the handle without touching the data, so the next bind restores the handle
 * from isMoveMode.
 */
package tv.solvinia.mol3.cynolio.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.favorites2.FavoriteGroupItem;

import tv.solvinia.mol3.cynolio.BaseGridItemView;
import tv.solvinia.mol3.real3.R;

import app.tasks.ResourceCompat;

public class FavGroupItemView extends BaseGridItemView {

    public final TextView nameView;
    public final View imageView;
    public final ImageView moveImageView;

    public FavGroupItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavGroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Focusable, including in touch mode, and clickable, so the cell can be selected with a
        // directional pad and its selector background shows the state.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setBackground(ResourceCompat.Impl.getDrawable(getResources(), R.drawable.selector_list_item_bg_with_selected, context.getTheme()));

        // With a non-null root and no attach flag, the layout is attached to this view, so the
        // lookups below find its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_favorite_editor_group_item, this);

        nameView = view.findViewById(R.id.favorite_editor_group_item_text_view);
        imageView = view.findViewById(R.id.favorite_editor_group_item_image);

        moveImageView = view.findViewById(R.id.favorite_editor_group_item_move_image);
    }

    // ------------------------------------------------------------------------
    // Implemented Methods.
    // ------------------------------------------------------------------------
    @Override
    public final void bindItem(Object item) {
        // Any item that is not a FavoriteGroupItem throws ClassCastException here.
        FavoriteGroupItem data = (FavoriteGroupItem) item;

        // Clears any horizontal offset left from earlier use of this view, so a rebound cell
        // starts in place.
        setTranslationX(0f);

        if (data.isMoveMode) {
            moveImageView.setVisibility(VISIBLE);
        } else {
            moveImageView.setVisibility(GONE);
        }

        // Only type 0 shows the image; for example type 1 or -1 hides it.
        int visibility = data.type != 0 ? GONE : VISIBLE;
        imageView.setVisibility(visibility);

        String name = data.groupItem.getName();
        nameView.setText(name);
    }
    // ------------------------------------------------------------------------
    // Custom Methods.
    // ------------------------------------------------------------------------

    public String getName() {
        // Reads the displayed text, so it reflects the name from the last bind.
        return nameView.getText().toString();
    }

    public void setMoveMode(boolean enable) {
        int visibility = (enable) ? VISIBLE : GONE;
        moveImageView.setVisibility(visibility);
    }
}
