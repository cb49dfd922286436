package p1

/** A query with its SQL, its number of placeholders, and a way to bind its arguments into a program. */
interface Query {
    fun getSql(): String

    fun getArgCount(): Int

    fun bindTo(program: Program)
}
