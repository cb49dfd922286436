package p1

/**
 * A prepared statement: executeUpdateDelete runs an UPDATE or DELETE and returns the rows changed,
 * executeInsert runs an INSERT and returns the new row id.
 */
interface Statement : Program {
    fun executeUpdateDelete(): Int

    fun executeInsert(): Long
}
