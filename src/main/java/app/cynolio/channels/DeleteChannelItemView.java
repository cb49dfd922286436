/*
 * Channel cell that shows a delete icon only while it has focus, and widens the name's right
 * padding to make room for it.
 */
package app.cynolio.channels;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import tv.solvinia.mol3.real3.R;

public class DeleteChannelItemView extends BaseChannelItemView {
    public ImageView deleteIconView;

    public DeleteChannelItemView(Context context) {
        super(context);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);

        // This runs inside the base constructor. The icon stays VISIBLE but fully transparent, so
        // it keeps its layout space and can appear through alpha alone.
        deleteIconView = view.findViewById(R.id.image_view_channel_delete);
        deleteIconView.setVisibility(View.VISIBLE);
        deleteIconView.setAlpha(0.0f);
        setClickable(true);
    }

    @Override
    public void onItemFocusChanged(View view, boolean hasFocus) {
        view.setSelected(hasFocus);
        logoImageView.setElevated(hasFocus);
        deleteIconView.setAlpha(hasFocus ? 1.0f : 0.0f);

        // On focus the right padding switches to the delete-icon value, and on losing focus it
        // goes back to the normal horizontal padding.
        int paddingRight = getResources()
                .getDimensionPixelOffset(hasFocus
                        ? R.dimen.fav_edit_ch_item_name_text_padding_right_with_delete_icon
                        : R.dimen.fav_edit_ch_item_padding_horizontal);
        nameView.setPadding(nameView.getPaddingLeft(), nameView.getPaddingTop(), paddingRight,
                nameView.getPaddingBottom());
    }

    @Override
    public void bindItem(Object item) {
        super.bindItem(item);
        // Resets alpha and translation, so a reused cell shows opaque and in place even if
        // something had moved or faded it before.
        setAlpha(1.0f);
        setTranslationX(0);
    }
}
