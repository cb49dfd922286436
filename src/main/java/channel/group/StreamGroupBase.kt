/*
 * Base for stream groups whose describe wraps the descriptor's description as TypeName[...]; the
 * method is final, so subclasses change only the name.
 */
package channel.group

sealed class StreamGroupBase(params: GroupDescriptor.GroupParams) : GroupDescriptor(params) {
    final override fun describe(): String {
        val sb = StringBuilder()
        sb.append(getTypeName())
        sb.append("[")
        sb.append(super.describe())
        sb.append("]")
        return sb.toString()
    }
}
