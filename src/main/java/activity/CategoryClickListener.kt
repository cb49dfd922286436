/*
 * Routes clicks on a category screen. Index 0 runs the activity's back handling; any other index
 * casts the clicked view's item and passes it to onItemSelected.
 */
package activity

class CategoryClickListener(
  val owner: ContentCategoryFragment,
  val index: Int,
) : android.view.View.OnClickListener {
  override fun onClick(view: android.view.View) = when (index) {
    0 -> owner.requireActivity().onBackPressed()
    else -> owner.onItemSelected((view as tv.solvinia.mol3.register.CategoryItemView).item as CategoryItemData)
  }
}
