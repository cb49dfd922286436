/*
 * Subclass that createNoInfo instantiates and binds with the no_information text.
 */
package tv.solvinia.mol3.live.gridepg

import android.content.Context
import android.util.AttributeSet

class EpgGridItemViewNoInfo @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = EpgGridItemView.DEFAULT_STYLE
) : EpgGridItemView(context, attrs, style)
