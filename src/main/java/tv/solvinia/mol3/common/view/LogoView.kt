/*
 * Frame that shows a logo chosen at construction. It uses a branded image when an installer config
 * exists and its config_brand object has a non-empty logo URL, and otherwise the bundled logo_mol3
 * drawable. The branded drawable is loaded from BrandConfig.logoPath and kept in
 * InstallerManager.fallbackIcon for later views.
 */
package tv.solvinia.mol3.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import app.config.installer.BrandConfig
import app.config.installer.InstallerManager
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import tv.solvinia.mol3.real3.R

class LogoView : FrameLayout {

    /**
     * Lazy, so the lookup runs on first use, which comes after the layout is inflated.
     */
    private val imageViewLazy = lazy { findViewById<ImageView>(R.id.image_view) }
    private val imageView: ImageView by imageViewLazy

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.layout_logo_view, this, true)

        val logo: Drawable? = if (InstallerManager.configExists) {
            InstallerManager.getInstance()

            var configUrlExist = false
            try {
                val json = JSONObject(InstallerManager.readFileToString(File(InstallerManager.configPath)))
                val brandJson = json.getJSONObject("config_brand")
                val brand = BrandConfig(brandJson)

                if (brand.logoUrl.isNotEmpty()) {
                    configUrlExist = true
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            if (configUrlExist) {
                // If the cache is empty and the logo file is absent, logo stays null and the image
                // view keeps what the layout gives it.
                if (InstallerManager.fallbackIcon == null) {
                    val f = File(BrandConfig.logoPath)
                    if (f.exists()) {
                        InstallerManager.fallbackIcon = Drawable.createFromPath(f.path)
                    }
                }
                InstallerManager.fallbackIcon
            } else {
                ResourcesCompat.getDrawable(resources, R.drawable.logo_mol3, null)
            }

        } else {
            ResourcesCompat.getDrawable(resources, R.drawable.logo_mol3, null)
        }

        if (logo != null) {
            imageView.setImageDrawable(logo)
        }
    }
}
