package util.log

typealias Log2 = Logger
