package vod.grid

import androidx.leanback.widget.a1_2

abstract class RowPresenterBase : a1_2() {
    init {
        // Every subclass starts with b set to false.
        b = false
    }

}
