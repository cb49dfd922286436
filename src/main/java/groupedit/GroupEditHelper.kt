package groupedit

/** The content grid source, as the group manager names it. */
typealias GroupEditHelper = contentgrid.ContentGridSource
