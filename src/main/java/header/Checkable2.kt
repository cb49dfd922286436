package header

/** The grid item's checked state, as the show/hide group grid names it. */
typealias Checkable2 = Checkable
