/*
 * EpgGridItemView subclass with no added members; all behaviour comes from the base class's bind.
 */
package tv.solvinia.mol3.live.gridepg

import android.content.Context
import android.util.AttributeSet

class EpgGridItemViewLoading @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = EpgGridItemView.DEFAULT_STYLE
) : EpgGridItemView(context, attrs, style)
