package notify

/** The server refresh listener that turns refresh results into notifications. */
typealias NotificationServerUpdateListener = app.notification.ui.ServerRefreshListener
