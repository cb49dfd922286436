package showhide

/** An item of the show/hide group grid. */
typealias StickableGridData = header.Checkable2
