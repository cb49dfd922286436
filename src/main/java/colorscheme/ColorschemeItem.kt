/*
 * Adds a selected flag to CategoryItemData for one colorscheme choice.
 */
package colorscheme

import activity.CategoryItemData

class ColorschemeItem(id: Int, titleResId: Int, val selected: Boolean)
    : CategoryItemData(id, null, titleResId, null)
