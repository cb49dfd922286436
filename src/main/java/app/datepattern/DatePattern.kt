package app.datepattern

typealias DatePattern = DatePattern2
