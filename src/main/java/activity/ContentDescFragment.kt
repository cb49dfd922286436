/*
 * Shows an item's icon, title and description in three views. The host sets item, and onCreateView
 * binds the views before calling updateViews; later calls refresh them in place. On recreation,
 * onSaveInstanceState writes the item's four ids to the bundle. It stores -1 for a null icon or
 * description, and onCreate rebuilds the item, turning negative values back into null.
 */
package activity

import app.screen.Logger2

class ContentDescFragment : androidx.fragment.app.Fragment()
{
  var item: CategoryItemData? = null
  var iconView: android.widget.ImageView? = null
  var titleView: android.widget.TextView? = null
  var descView: android.widget.TextView? = null

  override fun onCreate(savedInstanceState: android.os.Bundle?) {
    super.onCreate(savedInstanceState)

    if(savedInstanceState != null){
      val id: Int = savedInstanceState.getInt(KEY_ID)
      // Any value below zero, such as the -1 written for a null icon, becomes null.
      val iconResId : Int? = savedInstanceState.getInt(KEY_ICON_RES_ID)?.let{
        if(it < 0) null else it
      }
      val titleId: Int = savedInstanceState.getInt(KEY_TITLE_ID)
      val descResId : Int? = savedInstanceState.getInt(KEY_DESC_ID)?.let{
        if(it < 0) null else it
      }
      item = CategoryItemData(id, iconResId, titleId, descResId)
    }
  }

  override fun onCreateView(
    inflater: android.view.LayoutInflater,
    container: android.view.ViewGroup?,
    savedInstanceState: android.os.Bundle?
  ): android.view.View? {
    val contentView = inflater.inflate(tv.solvinia.mol3.real3.R.layout.fragment_content_manager_desc, container, false).apply {
      isFocusable = false
    }

    iconView = contentView.findViewById(tv.solvinia.mol3.real3.R.id.image_view_detail_intro)
    titleView = contentView.findViewById(tv.solvinia.mol3.real3.R.id.text_view_content_mgr_detail_intro_title)
    descView = contentView.findViewById(tv.solvinia.mol3.real3.R.id.text_view_content_mgr_detail_intro_desc)

    updateViews()
    return contentView
  }

  override fun onSaveInstanceState(outState: android.os.Bundle) {
    super.onSaveInstanceState(outState)

    item?.let{
      outState.putInt(KEY_ID, it.id)
      // -1 stands for null because a Bundle int cannot hold null.
      outState.putInt(KEY_ICON_RES_ID, it.iconResId ?: -1)
      outState.putInt(KEY_TITLE_ID, it.titleResId)
      outState.putInt(KEY_DESC_ID, it.descResId ?: -1)
    }
  }

  override fun onStart() {
    super.onStart()
    Logger2.logInfo("DescFragment", "onStart")
  }

  /**
   * The views must be bound first: the !! calls throw if item is set but onCreateView has not run.
   * A null icon or description leaves that view unchanged.
   */
  fun updateViews() {
    item?.let{ data ->
      if(data.iconResId != null){
        iconView!!.setImageResource(data.iconResId!!)
      }
      titleView!!.text = getString(data.titleResId)
      if(data.descResId != null){
        descView!!.text = getString(data.descResId)
      }
    }
  }

  companion object {
    const val TAG: String = "DescFragment"
    internal const val KEY_ID: String = TAG + "_KEY_ID"
    internal const val KEY_ICON_RES_ID: String = TAG + "_KEY_ICON_RES_ID"
    internal const val KEY_TITLE_ID: String = TAG + "_KEY_TITLE_ID"
    internal const val KEY_DESC_ID: String = TAG + "_KEY_DESC_ID"
  }
}
