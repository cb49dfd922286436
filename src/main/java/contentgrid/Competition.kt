package contentgrid

/**
 * Marks a grid item view whose selected state FocusTrackingFragment keeps while focus moves from it
 * to the content grid.
 */
interface Competition
