/*
 * Abstract panel with a title and three buttons, inflated from one shared layout. Subclasses only
 * provide bindLabels, which the constructor calls once the views are found. focusSearch keeps
 * focus from leaving to the left, stops it below the third button, and otherwise lets an optional
 * listener replace the default target. Click listeners and the first label can be set from
 * outside.
 */
package tv.solvinia.mol3.cynolio.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.cynolio.CynoLioButton;
import tv.solvinia.mol3.real3.R;

public abstract class BaseButtonsLayout extends FrameLayout {

    /**
     * Receives the direction and the default candidate, and returns the view that should actually
     * get focus; null is passed on as the result.
     */
    public interface FocusSearchListener {
        View onFocusSearch(int direction, View focused);
    }

    public final CommonTitleView titleView;
    public final CynoLioButton buttonOne;
    public final CynoLioButton buttonTwo;
    public final CynoLioButton buttonThree;

    public FocusSearchListener focusSearchListener;

    public BaseButtonsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseButtonsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_favorite_editor_group_buttons, this, true);
        titleView = view.findViewById(R.id.add_channels_button_title_view);

        LinearLayout container = view.findViewById(R.id.add_channels_button_container);
        buttonOne = view.findViewById(R.id.add_channels_button_one);
        buttonTwo = view.findViewById(R.id.add_channels_button_two);
        buttonThree = view.findViewById(R.id.add_channels_button_three);

        // Called before any subclass constructor body or field initializer runs, so
        // implementations can use only the views assigned above.
        bindLabels();
    }

    // ------------------------------------------------------------------------
    // Overridden Methods.
    // ------------------------------------------------------------------------
    @Override
    public final View focusSearch(View focused, int direction) {

        // Left never leaves the panel, whatever the focused view is.
        if (direction == FOCUS_LEFT) {
            return null;
        }

        // Down from the last button is blocked as well; other moves from it still go to the
        // default search.
        if (focused.getId() == buttonThree.getId()
                && direction == FOCUS_DOWN) {
            return null;
        }

        // The listener, when set, has the final say and may return a different view or null in
        // place of the default.
        View view = super.focusSearch(focused, direction);
        if (focusSearchListener != null) {
            return focusSearchListener.onFocusSearch(direction, view);
        }
        else {
            return view;
        }
    }

    // ------------------------------------------------------------------------
    // Custom Methods.
    // ------------------------------------------------------------------------
    public void setTitleEventListener(OnClickListener listener) {
        titleView.setOnButtonClickListener(listener);
    }

    public void setOnClickListenerButtonOne(OnClickListener listener) {
        buttonOne.setOnClickListener(listener);
    }

    public void setOnClickListenerButtonTwo(OnClickListener listener) {
        buttonTwo.setOnClickListener(listener);
    }

    public void setOnClickListenerButtonThree(OnClickListener listener) {
        buttonThree.setOnClickListener(listener);
    }

    public void setOnFocusSearchListener(FocusSearchListener listener) {
        focusSearchListener = listener;
    }

    public void setButtonOneText(String text) {
        buttonOne.setText(text);
    }

    /**
     * Initial focus target for callers, always the first button.
     */
    public View getFirstFocusableView() {
        return buttonOne;
    }

    public abstract void bindLabels();
}
