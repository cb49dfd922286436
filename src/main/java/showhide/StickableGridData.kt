package showhide

/** A group row of the show/hide group grid (section headers are header.CheckableItem). */
typealias StickableGridData = app.fragment.hilt.Checkable
