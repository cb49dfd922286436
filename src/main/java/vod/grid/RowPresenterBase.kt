package vod.grid

import androidx.leanback.widget.RowPresenter

abstract class RowPresenterBase : RowPresenter() {
    init {
        // Every subclass starts with the select effect off.
        selectEffectEnabled = false
    }

}
