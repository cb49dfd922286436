/*
 * Channel grid item with a checkbox. A click flips the checkbox and reports the new state to the
 * checked listener, which the adapter hands in on each bind.
 */
package tv.solvinia.mol3.cynolio.channels;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.cynolio.channels.BaseChannelItemView;

import tv.solvinia.mol3.real3.R;

public final class CheckBoxChannelItemView extends BaseChannelItemView {
    public AppCompatCheckBox checkBox;
    public CheckableChannelAdapter.OnItemCheckedListener checkedListener;

    public CheckBoxChannelItemView(Context context) {
        super(context);
    }

    @Override
    public final void onItemClick() {
        // If the checkbox or any parent is hidden, the click does nothing, and the listener is not
        // called either.
        if (checkBox.isShown()) {
            checkBox.setChecked(!checkBox.isChecked());

            if (checkedListener != null) {
                checkedListener.onItemChecked(this, checkBox.isChecked());
            }
        }
    }

    @Override
    public final void bindItem(Object item) {
        super.bindItem(item);
        // Runs after the base binding, so the checkbox ends up visible whatever that binding did
        // to it.
        checkBox.setVisibility(VISIBLE);
    }

    @Override
    public final void bindViews(View v) {
        super.bindViews(v);
        checkBox = v.findViewById(R.id.checkbox_channel);
        // Makes the item respond to clicks, which reach onItemClick through the wrapper click
        // listener of BaseGridItemView.
        setClickable(true);
    }

    public void setOnItemCheckedListener(CheckableChannelAdapter.OnItemCheckedListener listener) {
        this.checkedListener = listener;
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public final String toString() {
        return "CheckBoxChannelItemView - text:" + nameView.getText() + ", item: " + getItem();
    }
}
