package p1

/** A prepared statement: k runs an UPDATE or DELETE and returns the rows changed, F runs an INSERT and returns the new row id. */
interface f_2 : Program {
    fun k(): Int

    fun F(): Long
}
