/*
 * Sets BaseButtonsLayout's labels for the preferred-language editor. It widens the main layout
 * when that layout is present, sets the title and the text of a single completion button, and
 * hides the other two buttons.
 */
package tv.solvinia.mol3.dravaBex.dialog.preferredLanguages.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.solvinia.mol3.cynolio.group.BaseButtonsLayout;
import tv.solvinia.mol3.real3.R;

public class LeftMenuButtonLayout extends BaseButtonsLayout {
	public LeftMenuButtonLayout(
			@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LeftMenuButtonLayout(
			@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public final void bindLabels() {
		// The null check lets this run in a layout that lacks this id. When the view is found, its
		// width is forced to match its parent.
		RelativeLayout layout = findViewById(R.id.fav_edit_group_main_layout);
		if (layout != null) {
			ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layout.setLayoutParams(layoutParams);
		}

		String titleEditGroup = getResources().getString(R.string.select_preferred_languages);
		titleView.setTitle(titleEditGroup);

		String okText = getResources().getString(R.string.complete);
		buttonOne.setText(okText);
		buttonTwo.setVisibility(View.GONE);
		buttonThree.setVisibility(View.GONE);
	}
}
