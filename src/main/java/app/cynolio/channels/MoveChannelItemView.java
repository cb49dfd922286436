/*
 * Channel cell used for reordering. When the bound item's showMoveImage flag is set, it shows the
 * move icon, ends a long name with an ellipsis and widens the right padding. Otherwise it hides
 * the icon, scrolls a long name as a marquee and resets alpha and translation.
 */
package app.cynolio.channels;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import tv.solvinia.mol3.real3.R;

public class MoveChannelItemView extends BaseChannelItemView {
    public ImageView moveIconView;

    public MoveChannelItemView(Context context) {
        super(context);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);

        setBackground(
                app.tasks.ResourceCompat.IconUtils.getDrawable(getResources(), R.drawable.selector_common_list_item_bg,
                        getContext().getTheme()));

        moveIconView = view.findViewById(R.id.image_view_move);
    }

    @Override
    public void bindItem(Object item) {
        super.bindItem(item);

        // This view expects only ChannelItem, so a LanguageItem throws ClassCastException here.
        ChannelItem channelItem = (ChannelItem) item;

        if (channelItem.showMoveImage) {
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            setMoveIconVisible(true);
        } else {
            // Only the non-move branch resets alpha and translation, so a cell in move mode keeps
            // any offset or fade applied to it.
            setAlpha(1.0f);
            setTranslationX(0);
            nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setMoveIconVisible(false);
        }
    }

    public void setMoveIconVisible(boolean visible) {
        moveIconView.setVisibility(visible ? View.VISIBLE : View.GONE);

        // The padding follows the icon: the move-icon value while the icon is shown, and the
        // normal horizontal padding while it is hidden.
        int paddingRight = getResources()
                .getDimensionPixelOffset(visible
                        ? R.dimen.fav_edit_ch_item_name_text_padding_right_with_move_icon
                        : R.dimen.fav_edit_ch_item_padding_horizontal);
        nameView.setPadding(nameView.getPaddingLeft(), nameView.getPaddingTop(), paddingRight,
                nameView.getPaddingBottom());
    }

    public void setChannelNameEllipsize(TextUtils.TruncateAt ellipsize) {
        nameView.setEllipsize(ellipsize);
    }
}
