package app.mobile

/**
 * Carries the box info that refreshServerInfo stores as mobileViewModel.
 */
class ApiSuccess(val info: SetopBoxInfo) : RegisterResultBase()
