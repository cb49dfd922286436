package applog

fun logInfo(tag: String?, message: String?) = logging.logInfo(tag, message)
