/*
 * Holds SQL text and an optional array of arguments, and binds them into a Program on request.
 * getArgCount reports the array's size, and bindTo walks the array in order, binding each value at
 * its 1-based position.
 */
package p1

/** A query made of SQL text and the arguments bound to its placeholders in order. */
open class SimpleQuery @JvmOverloads constructor(
    private val query: String,
    private val bindArgs: Array<out Any?>? = null,
) : Query {

    override fun getSql(): String = query

    /**
     * A null array counts as zero arguments, and bindTo then binds nothing.
     */
    override fun getArgCount(): Int = bindArgs?.size ?: 0

    override fun bindTo(program: Program) {
        val args = bindArgs ?: return
        for (i in args.indices) {
            // Uses i + 1 so that args[0] fills placeholder 1.
            bind(program, i + 1, args[i])
        }
    }

    private fun bind(program: Program, index: Int, arg: Any?) {
        // Float widens to Double; Int, Short and Byte widen to Long; true and false become 1 and
        // 0. Any other type throws.
        when (arg) {
            null -> program.bindNull(index)
            is ByteArray -> program.bindBlob(index, arg)
            is Float -> program.bindDouble(index, arg.toDouble())
            is Double -> program.bindDouble(index, arg)
            is Long -> program.bindLong(index, arg)
            is Int -> program.bindLong(index, arg.toLong())
            is Short -> program.bindLong(index, arg.toLong())
            is Byte -> program.bindLong(index, arg.toLong())
            is String -> program.bindString(index, arg)
            is Boolean -> program.bindLong(index, if (arg) 1L else 0L)
            else -> throw IllegalArgumentException(
                "Cannot bind $arg at index $index Supported types: null, byte[], float, double, long, int, short, byte, string"
            )
        }
    }
}
