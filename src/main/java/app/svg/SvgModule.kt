package app.svg

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Registry
import com.bumptech.glide.c_2
import glide.module.d
import java.io.InputStream
import o3.g_2

class SvgModule : d() {
    override fun b(context: Context, glide: c_2, registry: Registry) {
        // This registers the conversion from parsed SVG documents to PictureDrawable.
        registry.f(
            g_2::class.java,
            PictureDrawable::class.java,
            e3.d(1)
        )
        // The decoder is appended to the "legacy_append" bucket, after any InputStream decoders
        // already registered there.
        registry.c(
            SvgDecoder(), InputStream::class.java, g_2::class.java, LEGACY_APPEND
        )
    }

    companion object {
        private const val LEGACY_APPEND = "legacy_append"
    }
}
