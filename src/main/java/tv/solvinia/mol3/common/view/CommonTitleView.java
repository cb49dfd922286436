/*
 * Title bar made of an icon button, a divider line, and title and subtitle texts, adapted to the
 * focusable title interface. Focus and click listeners are attached to the icon button, which is
 * also the view handed out as focusable. Setting a title or subtitle makes that text visible, and
 * updateVisibility does the same for texts already present. Focus searches pass through an
 * optional listener that can replace the result.
 */
package tv.solvinia.mol3.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tasks.ResourceCompat;

import app.favorites2.FocusableTitleView;

import tv.solvinia.mol3.real3.R;

public class CommonTitleView extends LinearLayout implements FocusableTitleView {
    public final ImageButton iconButton;
    public final View titleLine;
    public final TextView titleView;
    public final TextView subTitleView;

    public FocusSearchListener focusSearchListener;

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.common_title_view, this, true);

        iconButton = (ImageButton) findViewById(R.id.image_button_common_title_icon);
        titleLine = findViewById(R.id.common_title_line);
        titleView = (TextView) findViewById(R.id.text_view_common_title_view_title);
        // If the layout gives the title a marquee, this selected state lets it scroll without the
        // view holding focus.
        titleView.setSelected(true);
        subTitleView = (TextView) findViewById(R.id.text_view_common_title_view_sub_title);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // The listener is attached to the icon button instead of the bar, so callers see focus
        // changes of the button only.
        iconButton.setOnFocusChangeListener(listener);
    }

    @Override
    public void setOnButtonClickListener(OnClickListener listener) {
        iconButton.setOnClickListener(listener);
    }

    public void setButtonIcon(final int resId) {
        Resources resources = getResources();
        Resources.Theme theme = getContext().getTheme();
        ThreadLocal<TypedValue> tempTypedValue = ResourceCompat.tempTypedValue;
        // The drawable is resolved against the current theme so that theme attributes inside it
        // take effect.
        Drawable drawable = ResourceCompat.DrawableLoader.getDrawable(resources, resId, theme);
        iconButton.setImageDrawable(drawable);
    }

    @Override
    public void setTitle(String title) {
        // The divider is shown with the title; setTitleSub shows only the subtitle text and leaves
        // the line as it is.
        titleLine.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public void setTitleSub(String title) {
        subTitleView.setVisibility(View.VISIBLE);
        subTitleView.setText(title);
    }

    /**
     * Only turns views on: an empty text leaves its view in whatever visibility it already had,
     * while the icon button is shown regardless.
     */
    public final void updateVisibility() {
        iconButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(titleView.getText())) {
            titleLine.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(subTitleView.getText())) {
            titleLine.setVisibility(View.VISIBLE);
            subTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void setFocusSearchListener(FocusSearchListener os) {
        focusSearchListener = os;
    }

    @Override
    public final View focusSearch(View focused, int direction) {
        // The default result is computed first and passed to the listener as its parent argument,
        // so a listener can keep it or return a different target; without a listener the default
        // stands.
        View nextFocus = super.focusSearch(focused, direction);
        if (focusSearchListener != null) {
            return focusSearchListener.onFocusSearch(nextFocus, focused, direction);
        } else {
            return nextFocus;
        }
    }

    @Override
    public View getFocusableView() {
        return iconButton;
    }

    public interface FocusSearchListener {
        View onFocusSearch(View parent, View focused, int direction);
    }
}
