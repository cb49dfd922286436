package com.google.common.base

import p1.Database

/** Small helpers shared by unrelated callers. */
object SharedHelpers {
    /** Runs each statement of [sql] on [db], in order. */
    @JvmStatic
    fun execAll(db: Database, vararg sql: String) {
        for (statement in sql) {
            db.execSQL(statement)
        }
    }

    /** Header of a cricket standings column, codes 1 to 7: played, won, lost, tied, no result, net run rate, points. */
    @JvmStatic
    fun cricketHeader(column: Int): String = when (column) {
        1 -> "P"
        2 -> "W"
        3 -> "L"
        4 -> "T"
        5 -> "NR"
        6 -> "NRR"
        7 -> "Pts"
        else -> throw IllegalArgumentException("column $column")
    }
}
