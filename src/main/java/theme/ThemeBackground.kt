package theme

import android.content.Context
import android.graphics.drawable.Drawable

/** The background drawable of this context's colour theme. */
fun Context.getThemeBackground(): Drawable? = app.screen.AppUtils.getThemeBackground(this)
