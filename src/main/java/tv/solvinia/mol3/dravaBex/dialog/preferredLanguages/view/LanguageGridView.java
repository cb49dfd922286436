/*
 * Adds nothing to BaseVerticalGridView and only forwards the two constructors used for XML
 * inflation. Unlike the same-named class in the layout package, it has no Context-only
 * constructor.
 */
package tv.solvinia.mol3.dravaBex.dialog.preferredLanguages.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.solvinia.mol3.cynolio.BaseVerticalGridView;

public class LanguageGridView extends BaseVerticalGridView {

	public LanguageGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public LanguageGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
