/*
 * Shared static lookup tables of time zone strings and numeric id groups. Both are exposed as
 * mutable fields, so changes made by any caller are seen by all.
 */
package app.settings


object TimeZones {
    @JvmField
    val zoneIds = listOf(*
        arrayOf(
            "none",
            "null",
            "Etc/UTC",
            "Europe/London",
            "Europe/Amsterdam",
            "Europe/Belgrade",
            "Africa/Brazzaville",
            "Europe/Madrid",
            "Europe/Istanbul",
            "Europe/Moscow",
            "Asia/Seoul"
        )
    )

    // Id lists keyed by group index
    @JvmField
    val idsByGroup: HashMap<Int, List<Long>> = HashMap<Int, List<Long>>().also {
        it[0] = listOf(*
            arrayOf(
                9291L, 9286L, 1173L, 18798L, 18800L, 18801L, 18961L,
                18964L, 519266L, 519264L
            )
        )
        it[1] = listOf(*
            arrayOf(
                23371L, 23383L, 23363L, 34439L, 34471L, 26455L, 23227L, 23231L, 23235L
            )
        )
        it[2] = listOf(*
            arrayOf(174L, 41402L, 68L, 69L, 70L, 71L, 73L)
        )
        it[3] = listOf(*
            arrayOf(
                311447L, 311451L, 311452L, 311453L, 311454L,
                312091L, 312094L, 312097L,
                312088L, 312095L, 312092L,
                130803L, 130804L, 130805L, 130807L,
                97740L, 94467L, 94536L, 94487L
            )
        )
    }
}
