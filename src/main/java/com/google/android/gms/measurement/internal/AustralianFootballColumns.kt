package com.google.android.gms.measurement.internal

/** Headers of the Australian football standings columns, codes 1 to 8. */
object AustralianFootballColumns {
    @JvmStatic
    fun codes(): IntArray = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8)

    /** Played, won, lost, drawn, percentage, points, for, against. */
    @JvmStatic
    fun header(column: Int): String = when (column) {
        1 -> "P"
        2 -> "W"
        3 -> "L"
        4 -> "D"
        5 -> "%"
        6 -> "Pts"
        7 -> "F"
        8 -> "A"
        else -> throw IllegalArgumentException("column $column")
    }
}
