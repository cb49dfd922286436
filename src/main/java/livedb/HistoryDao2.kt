package livedb

typealias HistoryDao2 = HistoryDao
