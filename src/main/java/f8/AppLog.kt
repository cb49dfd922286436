package f8

typealias AppLog = app.log.AppLog
