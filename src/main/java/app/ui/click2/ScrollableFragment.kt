package app.ui.click2

/** A screen whose content can be reloaded on request. */
interface ScrollableFragment {
    fun refresh()
}
