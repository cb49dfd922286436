package p1

/** A query with its SQL (f), its number of placeholders (e), and a way to bind its arguments into a program (c). */
interface Query {
    fun f(): String

    fun e(): Int

    fun c(program: Program)
}
