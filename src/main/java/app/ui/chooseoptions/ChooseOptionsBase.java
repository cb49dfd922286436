package app.ui.chooseoptions;

import android.content.Context;

import app.dialog.list.ListDialog;

import option.OptionItem;

import tv.solvinia.mol3.real3.R;

/**
 * Option item opening a ListDialog titled choose_options; icon, action, hint and subtitle ids are
 * 0 and there are no descriptions.
 */
public abstract class ChooseOptionsBase<M> extends OptionItem<ListDialog> {

	public interface ChooseOptionsListener<E> extends OptionItem.OptionSelectedListener {
		/** An entry of the options list was picked. */
		void onItemClicked(E item);

		/** The entry at [position] got the focus. */
		void onItemFocused(int position);

		/** Picks arrive through onItemClicked, with the entry itself. */
		@Override
		default void onSelected(int id) {
		}
	}

	public ChooseOptionsListener<M> listener3 = null;

	public ChooseOptionsBase(Context context, ChooseOptionsListener<M> listener) {
		super(context, listener);
		// Typed reference to the same listener handed to the superclass.
		listener3 = listener;
	}

	@Override 
	public int getTitleResId() {
		return R.string.choose_options;
	}

	@Override
	public int getIconResId() {
		return 0;
	}

	@Override
	public int[] getDescriptionResIds() {
		return new int[0];
	}

	@Override	
	public int getActionResId() {
		return 0;
	}

	@Override
	public int getHintResId() {
		return 0;
	}

	@Override
	public int getSubtitleResId() {
		return 0;
	}

}
