package tv.solvinia.mol3.dravaBex.dialog.preferredLanguages.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.cynolio.channels.BaseItem;
import app.cynolio.channels.DeleteChannelItemView;
import app.favorites3.FavoriteChannelPresenter;
import app.favorites3.GridRowPresenter;
import app.language2.LanguageItem;
import app.live2.LiveLog;

import java.util.List;

import tv.solvinia.mol3.cynolio.BaseVerticalGridView;
import tv.solvinia.mol3.cynolio.channels.CheckableChannelAdapter;
import tv.solvinia.mol3.real3.R;

/**
 * 등록된 자막용 언어 목록과, 등록 가능한 자막 언어(미등록) 목록을 표시하는 그리드 영역으로 구성된 페이지 레이아웃
 *
 * <br>
 * Supported languages / Registered languages <br>
 * 로 표시
 *
 */
public class LanguageEditBaseLayout extends FrameLayout {

	/**
	 * Grid of the unregistered languages that can still be added.
	 */
	public final LanguageEditGridLayout supportedList;
	public final LanguageEditGridLayout selectedList;
	/**
	 * Every kind of change to the registered adapter rewrites the count label with the adapter's
	 * full item count, so the label stays right whatever range changed.
	 */
	public final RecyclerView.AdapterDataObserver adapterObserver =
			new RecyclerView.AdapterDataObserver() {
				@Override
				public void onChanged() {
					selectedList.setCount(selectedList.getAdapter().getItemCount());
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					selectedList.setCount(selectedList.getAdapter().getItemCount());
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
					selectedList.setCount(selectedList.getAdapter().getItemCount());
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					selectedList.setCount(selectedList.getAdapter().getItemCount());
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					selectedList.setCount(selectedList.getAdapter().getItemCount());
				}

				@Override
				public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
					selectedList.setCount(selectedList.getAdapter().getItemCount());
				}
			};

	public LanguageEditBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LanguageEditBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// The layout is attached to this view, so both grid ids must exist in that layout.
		View view = LayoutInflater.from(context)
				.inflate(R.layout.dialog_online_subtitle_lang_editor, this, true);

		supportedList = view.findViewById(R.id.support_language_list);
		selectedList = view.findViewById(R.id.select_language_list);

		// Each adapter goes into the layout's adapter field as well as the grid, because
		// LanguageEditGridLayout reads the field for items, listeners and refreshes.
		FavoriteChannelPresenter supportedAdapter = new FavoriteChannelPresenter();
		supportedList.adapter = supportedAdapter;
		supportedList.gridView.setAdapter(supportedAdapter);
		GridRowPresenter selectedAdapter = new GridRowPresenter();
		selectedList.adapter = selectedAdapter;
		selectedList.gridView.setAdapter(selectedAdapter);
		selectedList.setCountTextViewVisibility(View.VISIBLE);
		// Starts at zero with the help view shown until a registered list is set.
		selectedList.setCount(0);
		selectedList.setLanguageList(null);
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The observer is registered only while attached, on the adapter assigned in the
		// constructor.
		selectedList.getAdapter().registerAdapterDataObserver(adapterObserver);
	}

	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		selectedList.getAdapter().unregisterAdapterDataObserver(adapterObserver);
	}

	/**
	 * Hiding this view moves both grids back to the first position, so they start at the top when
	 * shown again.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility != View.VISIBLE) {
			if (selectedList.getGridView().getChildCount() >= 0) {
				selectedList.getGridView().setSelectedPosition(0);
			}

			if (supportedList.getGridView().getChildCount() >= 0) {
				supportedList.getGridView().setSelectedPosition(0);
			}
		}
	}

	/** @param text 리스트 타이틀 */
	public void setGroupListTitle(String text) {
		supportedList.setTitle(text);
	}

	/**
	 * Removes only from the registered list. An item not found there is logged and nothing
	 * changes. The count label is updated by the observer through notifyItemRemoved.
	 */
	public final void removeItem(LanguageItem item) {
		LanguageEditGridLayout list = selectedList;
		int indexOf = list.adapter.items.indexOf(item);
		if (indexOf == -1) {
			LiveLog.error("LanguageEditGridLayout", "** item remove failed. cause by target not found **");
		} else {
			list.adapter.removeItem(indexOf);
			list.adapter.notifyItemRemoved(indexOf);
			// An emptied list swaps the grid for the help view, as setLanguageList does for an
			// empty list.
			if (list.adapter.items.isEmpty()) {
				list.gridContainer.setVisibility(View.GONE);
				list.helpLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/** @param channels 미등록 언어 리스트 */
	public void setSupportedLanguages(List<? extends BaseItem> channels) {
		supportedList.setLanguageList(channels);
	}

	/** @param channels 등록된 언어 리스트 */
	public void setSelectedLanguages(List<BaseItem> channels) {
		selectedList.setLanguageList(channels);
		// Called directly because the observer is only registered while attached, so the count
		// must also update when this runs before attach.
		adapterObserver.onChanged();
	}

	/**
	 * 미등록 언어 그리드 뷰에서 OK 버튼 클릭시 동작
	 *
	 * @param listener OnItemCheckedListener
	 */
	public void setOnItemCheckedListenerGroup(CheckableChannelAdapter.OnItemCheckedListener listener) {
		supportedList.setOnItemCheckedListener(listener);
	}

	/**
	 * 미등록 언어 그리드 뷰에서 다른 그리드 아이템 포커스 이동시 발생하는 이벤트 리스너
	 *
	 * @param listener OnFocusSearchListener
	 */
	public void setFocusSearchListenerSupportedLanguageList(
			BaseVerticalGridView.OnFocusSearchListener listener) {
		supportedList.getGridView().setOnFocusSearchListener(listener);
	}

	/**
	 * 등록된 언어 그리드 뷰에서 다른 그리드 아이템 포커스 이동시 발생하는 이벤트 리스너
	 *
	 * @param listener OnFocusSearchListener
	 */
	public void setFocusSearchListenerSelectedLanguageList(
			BaseVerticalGridView.OnFocusSearchListener listener) {
		selectedList.getGridView().setOnFocusSearchListener(listener);
	}

	/**
	 * 등록된 언어 그리드 뷰에서 OK 클릭시 동작
	 *
	 * @param listener OnClickListener
	 */
	public void setOnItemClickListenerSelectedLanguage(View.OnClickListener listener) {
		selectedList.setOnItemClickListener(listener);
	}

	/** @return 미등록 언어 그리드 영역 */
	public View getSupportedLayout() {
		return supportedList;
	}

	/** @return 등록된 언어 그리드 영역 */
	public View getSelectedLayout() {
		return selectedList;
	}

	/** @return 등록된 언어 수 */
	public int getSelectedLanguageItemCount() {
		return selectedList.getAdapter().getItemCount();
	}

	/** @return 선택된 아이템 */
	public DeleteChannelItemView getFocusedItem() {
		// Returns null when no child has focus. The cast fails if the focused child is not a
		// DeleteChannelItemView.
		return (DeleteChannelItemView) selectedList.getGridView().getFocusedChild();
	}

	/**
	 * 미등록 언어 adapter가 갖는 언어 리스트 중 선택한 언어와 일치하는 언어 객체 찾아서 파라메타로 들어온 값으로 체크 여부 변경
	 *
	 * @param isChecked 체크 여부
	 * @param item 선택한 언어 아이템 (미등록 언어 리스트에서)
	 */
	public final void setItemChecked(boolean isChecked, LanguageItem item) {
		// Matches by item.equals and changes only the first match. With no match nothing changes,
		// but the whole adapter is still refreshed.
		BaseItem original;
		for (int i = 0; i < supportedList.getAdapter().items.size(); i++) {
			original = (BaseItem) supportedList.getAdapter().items.get(i);
			if (item.equals(original)) {
				original.isChecked = isChecked;
				break;
			}
		}
		supportedList.getAdapter().notifyDataSetChanged();
	}
}
