/*
 * Accumulates lines by appending each string to the given StringBuffer, with no separator added.
 */
package sports

class LineAppender(private val buffer: StringBuffer) : (String) -> Unit {
  override fun invoke(line: String) {
    buffer.append(line)
  }
}
