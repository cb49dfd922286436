package f8

typealias Logger = app.log.AppLog
