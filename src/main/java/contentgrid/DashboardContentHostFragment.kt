package contentgrid

/**
 * Marks a content grid item view: focus moving onto one leaves the previously focused Competition
 * item marked selected (see FocusTrackingFragment).
 */
interface DashboardContentHostFragment
