package app.svg

import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream
import com.bumptech.glide.load.Option as f_2
import com.bumptech.glide.load.Options as g_2
import com.bumptech.glide.load.ResourceDecoder as i_2

class SvgDecoder : i_2<InputStream, SVG> {
    /**
     * Every stream is accepted here, so a document that fails to parse only shows up as an
     * IOException from decode.
     */
    override fun handles(source: InputStream, options: g_2): Boolean {
        return true
    }

    @Throws(IOException::class)
    override fun decode(
        source: InputStream,
        width: Int,
        height: Int,
        options: g_2
    ): Resource<SVG> {
        try {
            val svg = SVG.getFromInputStream(source)
            // The root width and height are overwritten with the requested size only when this
            // option is true. Otherwise the document keeps its own size.
            if (options.get(CUSTOM_SET_SIZE_OPTION) == true) {
                // A document with no root cannot be resized: the library throws
                // IllegalArgumentException("SVG document is empty"), which is not caught below and
                // propagates unchanged.
                svg.setDocumentWidth(width.toFloat())
                svg.setDocumentHeight(height.toFloat())
            }
            return SimpleResource(svg)
        } catch (e: SVGParseException) {
            throw IOException("Cannot load SVG from stream", e)
        }
    }

    companion object {
        @JvmField
        val CUSTOM_SET_SIZE_OPTION: f_2<Boolean> = com.bumptech.glide.load.Option.memory("CUSTOM_SET_SIZE_OPTION", true)
    }
}
