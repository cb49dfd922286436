package record

/** The reason a recording stopped, as the recording listeners name it. */
typealias RecordEntry = app.playback.RecordStopReason
