package search.result

import androidx.leanback.widget.BaseOnItemViewSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import ui.model.PayloadWrapper

/**
 * @brief 행 이벤트를 처리하는 리스너 클래스.
 */
class RowEventListener(
    private val fragment: SearchModuleFragment,
) : OnItemViewClickedListener, BaseOnItemViewSelectedListener<Any> {
    /**
     * @brief 아이템 뷰 홀더와 페이로드를 프래그먼트의 바인딩 메서드에 전달합니다.
     * @param itemViewHolder 아이템 뷰 홀더
     * @param item 아이템
     * @param rowViewHolder 행 뷰 홀더
     * @param row 행
     */
    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder,
        row: Row,
    ) {
        // Items that are not PayloadWrapper are ignored and never bound.
        if (item is PayloadWrapper) {
            fragment.bindItem(itemViewHolder as Presenter.ViewHolder, item.rowPayload, item.columnPayload)
        }
    }

    /**
     * @brief 선택된 행의 위치에 따라 스크롤 상태를 업데이트합니다.
     * @param itemViewHolder 아이템 뷰 홀더
     * @param item 아이템
     * @param rowViewHolder 행 뷰 홀더
     * @param row 행
     */
    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder,
        row: Any?,
    ) {
        // Only UsModuleListRow rows report scrolling. The position comes from fragment.selectedPosition, not from
        // the selected row arguments.
        if (row is UsModuleListRow) {
            val position = fragment.getRowPosition(fragment.selectedPosition)

            fragment.getStateHolder().uiActionHandler(SearchModuleViewModel.UiAction.Scroll(position))
        }
    }
}
