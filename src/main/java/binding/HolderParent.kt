package binding

/** The view group a match holder's views are created in. */
typealias HolderParent = android.view.ViewGroup
