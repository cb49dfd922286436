package logger

fun logError2(tag: String?, message: String?) = logging.logError2(tag, message)
