/*
 * Adds SVG support to Glide. Input streams are decoded to SVG by SvgDecoder, and SVG results are
 * turned into PictureDrawable through the registered transcoder.
 */
package app.svg

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.module.AppGlideModule
import com.caverock.androidsvg.SVG
import java.io.InputStream

class SvgModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.register(
            SVG::class.java,
            PictureDrawable::class.java,
            e3.SvgDrawableTranscoder()
        )
        // append puts this decoder at the end of the legacy_append bucket, so decoders already
        // registered for streams are tried first.
        registry.append(
            LEGACY_APPEND, InputStream::class.java, SVG::class.java, SvgDecoder()
        )
    }

    companion object {
        private const val LEGACY_APPEND = "legacy_append"
    }
}
