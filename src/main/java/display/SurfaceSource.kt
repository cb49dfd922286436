/*
 * Bundles an AfrView, a Double aspect ratio and an Android Surface.
 */
package display

import afr.AfrView
import android.view.Surface

interface SurfaceSource {
    val view: AfrView
    val aspectRatio: Double
    val surface: Surface
}
