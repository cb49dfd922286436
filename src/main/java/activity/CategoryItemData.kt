/*
 * Holds one category entry's id and resource ids; the icon and description may be null.
 */
package activity

open class CategoryItemData(
  val id: Int,
  val iconResId: Int?,
  val titleResId: Int,
  val descResId: Int?
)
