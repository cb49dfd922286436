/*
 * Adds nothing to ChannelGridView; the Context-only constructor passes a null AttributeSet so the
 * grid can be built in code, as LanguageEditGridLayout does.
 */
package tv.solvinia.mol3.dravaBex.dialog.preferredLanguages.layout;

import android.content.Context;
import android.util.AttributeSet;

import tv.solvinia.mol3.cynolio.channels.ChannelGridView;

public class LanguageGridView extends ChannelGridView {
	public LanguageGridView(Context context) {
		super(context, null);
	}

	public LanguageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LanguageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
