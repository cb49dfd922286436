package activity

/**
 * Either property may be null, so callers must handle an unnamed or empty entry.
 */
interface GridItem {
  val name: String?
  val item: Any?
}
