package activity

/**
 * Either getter may return null, so callers must handle an unnamed or empty entry.
 */
interface GridItem {
  fun getName(): String?
  fun getItem(): Any?
}
