/*
 * Binds an OptionListItem into a LiveOptionListItemView. It sets the text, shows the icon only
 * when one is given, and copies the item's selected flag onto the view.
 */
package app.live.list;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.solvinia.mol3.live.adapter.LiveOptionListItemView;

public final class OptionListPresenter extends BasePresenter {
    public OptionListPresenter(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, Object obj) {
        // Expects the view made by onCreateViewHolder and an OptionListItem; any other type fails
        // the cast.
        LiveOptionListItemView liveOptionListItemView = (LiveOptionListItemView) viewHolder.view;
        TextView textView = liveOptionListItemView.getTextView();
        OptionListItem optionListItem = (OptionListItem) obj;
        textView.setText(optionListItem.text);
        Drawable drawable = optionListItem.icon;
        if (drawable != null) {
            // 0 is View.VISIBLE.
            liveOptionListItemView.getIconView().setVisibility(0);
            liveOptionListItemView.getIconView().setImageDrawable(drawable);
        } else {
            // 8 is View.GONE, so a missing icon takes up no space in the row.
            liveOptionListItemView.getIconView().setVisibility(8);
        }
        liveOptionListItemView.setSelected(optionListItem.selected);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(new LiveOptionListItemView(viewGroup.getContext(), null));
    }
}
