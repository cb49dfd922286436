package com.google.common.base

import app.util.AppHelpers
import p1.Database

/** Small shared helpers the app calls under short names. */
object a_2 {
    /** Logs [builder] followed by [message] under [tag]. */
    @JvmStatic
    fun c(builder: StringBuilder, message: String?, tag: String) {
        builder.append(message)
        AppHelpers.logDebug(tag, builder.toString())
    }

    /** Runs each statement of [sql] on [db], in order. */
    @JvmStatic
    fun d(db: Database, vararg sql: String) {
        for (statement in sql) {
            db.execSQL(statement)
        }
    }

    /** Header of a cricket standings column, codes 1 to 7: played, won, lost, tied, no result, net run rate, points. */
    @JvmStatic
    fun a(column: Int): String = when (column) {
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
