package applog

typealias AppLog = logging.AppLog
