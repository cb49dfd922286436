package app.mobile

/**
 * Carries the box info that refreshServerInfo stores as the activity's setopBoxInfo.
 */
class ApiSuccess(val info: SetopBoxInfo) : RegisterResultBase()
