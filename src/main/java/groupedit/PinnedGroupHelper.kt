package groupedit

/** The content grid change events, as the group manager names them. */
typealias PinnedGroupHelper = contentgrid.ContentGridCallback
