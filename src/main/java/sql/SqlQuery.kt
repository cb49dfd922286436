package sql

typealias SqlQuery = p1.a_2
