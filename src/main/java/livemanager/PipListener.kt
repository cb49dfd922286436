package livemanager

/** The pip state's listener (URL ready without a URL, URL, pip stopped). */
typealias PipListener = app.live3.LockStateListener
