/*
 * Leanback presenter for one settings row. onCreateViewHolder inflates the row and keeps its views
 * in fields. onBindViewHolder fills them from a SettingsItem: it picks which of the value text,
 * switch and arrow show by item type, sizes the vertical padding by whether the value line is
 * shown, and dims disabled rows.
 */
package settings3;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import settings.SettingsItem;

import tv.solvinia.mol3.real3.R;

public final class SettingItemPresenter extends Presenter {
    /**
     * These fields hold the views of the last row created. Binding writes to them rather than to
     * the passed holder, so an instance must serve only one row; SettingListAdapter does this by
     * creating one presenter per holder.
     */
    public View root = null;
    public RelativeLayout container = null;
    public ImageView icon = null;
    public TextView titleView = null;
    public TextView valueView = null;
    public Switch switchView = null;
    public ImageView arrowView = null;

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        root = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_item_presenter, null);
        container = root.findViewById(R.id.container_settings_item_presenter);
        icon = root.findViewById(R.id.image_view_settings_item_view_icon);
        titleView = root.findViewById(R.id.text_view_settings_item_view_title);
        valueView = root.findViewById(R.id.text_view_settings_item_view_value);
        switchView = root.findViewById(R.id.switch_settings_item_view_value);
        arrowView = root.findViewById(R.id.image_view_settings_item_view_arrow);
        return new ViewHolder(root);
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, Object object) {
        final SettingsItem item = (SettingsItem) object;

        // An icon id of 0 clears the icon view.
        if (item.iconId != 0) {
            icon.setImageResource(item.iconId);
        } else {
            icon.setImageDrawable(null);
        }

        titleView.setText(item.title);

        String value = item.getValue();
        boolean enabled = item.enabled;

        // Item types: 0 title only, 10/11 value with arrow, 30 value text, 20/21 on/off switch.
        switch (item.type) {
            // Type values outside these cases match no branch and leave the three views as the
            // previous bind left them.
            case 0: {
                switchView.setVisibility(View.GONE);
                valueView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
                break;
            }
            case 10:
            case 11: {
                arrowView.setVisibility(View.VISIBLE);
                // value must not be null here; an empty value hides the value line and leaves only
                // the title and arrow.
                if (!value.isEmpty()) {
                    valueView.setVisibility(View.VISIBLE);
                    valueView.setText(value);
                }
                else {
                    valueView.setVisibility(View.GONE);
                }
                break;
            }
            case 30: {
                switchView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
                valueView.setText(value);
                valueView.setVisibility(value.isEmpty() ? View.GONE : View.VISIBLE);
                // Strike-through is set when isAvailable() returns true and cleared otherwise.
                // Clearing matters because the view may still carry the flag from an earlier bind.
                if (item.valueGetter.isAvailable()) {
                    valueView.setPaintFlags(valueView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    valueView.setPaintFlags(valueView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
                break;
            }
            case 20:
            case 21: {
                valueView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
                switchView.setVisibility(View.VISIBLE);
                // The switch is checked only for the exact string "on"; null, empty or any other
                // value leaves it off.
                switchView.setChecked(!TextUtils.isEmpty(value) && value.equals("on"));
                switchView.setEnabled(enabled);
                break;
            }
        }

        Context context = viewHolder.view.getContext();
        // Two-line padding is used when the value line is visible, for example type 10 with a
        // non-empty value; otherwise single-line padding. Type 0 always gets single-line padding.
        int verticalPadding = context.getResources().getDimensionPixelSize( valueView.getVisibility() == View.VISIBLE
                            ? R.dimen.settings_list_item_padding_vertical_two_lines : R.dimen.settings_list_item_padding_vertical);
        container.setPadding(container.getPaddingLeft(), verticalPadding,
                             container.getPaddingRight(), verticalPadding);

        // This runs after the adapter's setOnClickListener, which makes the view clickable, so
        // this call has the final say and a disabled row ends up not clickable.
        root.setClickable(enabled);
        titleView.setEnabled(enabled);
        // Disabled rows draw the icon at 30% opacity.
        icon.setAlpha(enabled ? 1.0f : 0.3f);
    }

    @Override
    public final void onUnbindViewHolder(ViewHolder viewHolder) {}
}
