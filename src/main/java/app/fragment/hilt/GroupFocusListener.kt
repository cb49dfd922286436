package app.fragment.hilt

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.cynolio.ItemGridAdapter
import app.screen.Logger2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import tv.solvinia.mol3.cynolio.BaseGridItemView
import activity.GridItem

/**
 * The focus listener for items in the group grid.
 */
class GroupFocusListener(
    val owner: GroupSetupFragment,
    val lastFocusedGroupData: Ref.ObjectRef<GridItem?>,
    val presenter: ItemGridAdapter
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        val owner = owner
        if (hasFocus) {
            // Every focused view must be a BaseGridItemView holding a GridItem. Any other view
            // throws ClassCastException.
            val item = (view as BaseGridItemView).item as GridItem
            // OTT Group 인지 체크
            val isEmptyGroup = owner.currentHelper.isOttGroup(item)
            if (isEmptyGroup) {
                owner.currentHelper.clear()
            }
            val adapter = owner.contentGrid.adapter
            // 해당 그룹에 채널이 있는지에 따라 포커스 가능상태를 변경한다.
            val focusGrid = adapter?.let {
                // The grid can take focus only when the presenter has items. With a null adapter
                // nothing changes and a warning is logged.
                owner.contentGrid.setFocusable(presenter.items.size > 0)
            }
            if (focusGrid == null) {
                Logger2.logWarning(
                    "GroupSetupFragment",
                    "adapter focus change failed. adapter must not be null"
                )
            }
            // 기존에 선택한 그룹과 달라진 경우에만 그룹별 채널 개수를 갱신한다.
            if (lastFocusedGroupData.element == null || (lastFocusedGroupData.element) != item) {
                // 기존에 그룹 개수를 갱신하는 Job 이 있는 경우 해당 Job 을 취소한다.
                owner.loadJob?.cancel(null)
                // 그룹 개수 갱신 Job 을 생성한다.
                owner.loadJob = owner.lifecycleScope.launch {
                    ChannelCountCheck(
                        isEmptyGroup,
                        owner,
                        item
                    ).run()
                }
                // 새로 선택한 그룹을 졀정한다.
                lastFocusedGroupData.element = item
            }
        }
    }
}
