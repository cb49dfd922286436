/*
 * Supplies the search dialog's labels for the shared three-button panel. The base layout inflates
 * the title and the three buttons and then calls bindLabels, which fills them from string
 * resources.
 */
package tv.solvinia.mol3.cynolio.dialog;

import android.content.Context;
import android.util.AttributeSet;

import tv.solvinia.mol3.cynolio.group.BaseButtonsLayout;
import tv.solvinia.mol3.real3.R;

public class SearchButtonsLayout extends BaseButtonsLayout {
    public SearchButtonsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchButtonsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs inside the base constructor, after titleView and the buttons are looked up, so only
     * those inherited fields may be used here; the locals reuse the field names, so the fields are
     * reached through this.
     */
    @Override
    public final void bindLabels() {
        String title = getResources().getString(R.string.search);
        titleView.setTitle(title);

        String buttonOne = getResources().getString(R.string.select_all);
        this.buttonOne.setText(buttonOne);

        String buttonTwo = getResources().getString(R.string.clear_all);
        this.buttonTwo.setText(buttonTwo);

        String buttonThree = getResources().getString(R.string.confirm);
        this.buttonThree.setText(buttonThree);
    }
}
