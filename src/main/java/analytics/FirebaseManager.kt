package analytics

/** FirebaseMgr, as several callers name it. */
typealias FirebaseManager = FirebaseMgr
