/*
 * Builds one titled grid panel by inflating a layout with a title, a count label, a grid container
 * and a help area, then adding a LanguageGridView to the container. The adapter field is not set
 * by the constructor and must be assigned before any listener setter or setLanguageList runs,
 * since they dereference it. setLanguageList switches between showing the grid and showing the
 * help area, depending on whether the list has items.
 */
package tv.solvinia.mol3.dravaBex.dialog.preferredLanguages.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cynolio.channels.AbstractUniqueItemAdapter;
import app.cynolio.channels.BaseItem;
import app.favorites3.FavoriteChannelPresenter;

import java.util.List;

import tv.solvinia.mol3.cynolio.channels.CheckableChannelAdapter;
import tv.solvinia.mol3.real3.R;

public class LanguageEditGridLayout extends FrameLayout {
	public final TextView titleView;
	public final FrameLayout gridContainer;
	public final RelativeLayout helpLayout;
	public final LanguageGridView gridView;
	public final TextView countView;
	/**
	 * Public and mutable, and not linked to gridView here: the grid gets its adapter only through
	 * its own setAdapter call.
	 */
	public AbstractUniqueItemAdapter adapter;

	public LanguageEditGridLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LanguageEditGridLayout(
			@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View root =
				LayoutInflater.from(context).inflate(R.layout.dialog_online_subtitle_lang_edit_grid, this, true);

		titleView = root.findViewById(R.id.title_text_view);
		gridContainer = root.findViewById(R.id.channel_grid_container);
		helpLayout = root.findViewById(R.id.channel_grid_help_layout);

		// Searched on this view rather than on root, which is the same tree: inflate with
		// attachToRoot true returns this view.
		countView = findViewById(R.id.item_count_text_view);
		// Created in code rather than inflated, so it gets no XML attributes.
		gridView = new LanguageGridView(getContext());
		gridContainer.addView(gridView);
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}

	public void setOnItemCheckedListener(CheckableChannelAdapter.OnItemCheckedListener listener) {
		// With any other adapter type the listener is dropped without notice.
		if (adapter instanceof FavoriteChannelPresenter) {
			((FavoriteChannelPresenter) adapter).checkedListener = listener;
		}
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		adapter.onItemClickListener = listener;
	}

	public void setOnItemFocusChangeListener(View.OnFocusChangeListener listener) {
		adapter.onItemFocusChangeListener = listener;
	}

	public void setLanguageList(List<? extends BaseItem> channels) {
		// Null and empty lists are handled the same way: the items are cleared and the help area
		// replaces the grid.
		if (channels == null || channels.isEmpty()) {
			adapter.items.clear();
			adapter.notifyDataSetChanged();

			gridContainer.setVisibility(View.GONE);
			helpLayout.setVisibility(View.VISIBLE);
		} else {
			adapter.setItems(channels);
			// Selection goes back to the first row before the refresh, so a new list starts at its
			// top.
			gridView.setSelectedPosition(0);
			adapter.notifyDataSetChanged();

			gridContainer.setVisibility(View.VISIBLE);
			helpLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only writes the given number; it never reads the adapter's size itself.
	 */
	public void setCount(int count) {
		String text = String.valueOf(count);
		countView.setText(text);
	}

	public void setCountTextViewVisibility(int visibility) {
		countView.setVisibility(visibility);
	}

	public LanguageGridView getGridView() {
		return gridView;
	}

	public AbstractUniqueItemAdapter getAdapter() {
		return adapter;
	}
}
