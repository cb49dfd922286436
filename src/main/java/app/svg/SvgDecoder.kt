package app.svg

import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream
import app.options.f_2
import app.options.g_2
import app.options.i_2
import s2.u

class SvgDecoder : i_2<InputStream, o3.g_2> {
    /**
     * Every stream is accepted here, so a document that fails to parse only shows up as an
     * IOException from b.
     */
    override fun a(source: InputStream, options: g_2): Boolean {
        return true
    }

    @Throws(IOException::class)
    override fun b(
        source: InputStream,
        width: Int,
        height: Int,
        options: g_2
    ): u<o3.g_2> {
        try {
            val svg = o3.i_2().h(source)
            // The root width and height are overwritten with the requested size only when this
            // option is true. Otherwise the document keeps its own size.
            if (options.c(CUSTOM_SET_SIZE_OPTION) == true) {
                // A document with no root cannot be resized. This exception is not caught below
                // and propagates unchanged.
                val renderRootSvg = svg.a ?: throw IllegalArgumentException("SVG document is empty")

                renderRootSvg.r = o3.g_2.n_2(width.toFloat())
                renderRootSvg.s = o3.g_2.n_2(height.toFloat())
            }
            return y2.a_2(svg)
        } catch (e: SVGParseException) {
            throw IOException("Cannot load SVG from stream", e)
        }
    }

    companion object {
        @JvmField
        val CUSTOM_SET_SIZE_OPTION: f_2<Boolean> = f_2.a(true, "CUSTOM_SET_SIZE_OPTION")
    }
}
