/*
 * Exposes a nullable Surface, the same result type as DisplayFrameRateManager's surfaceProvider
 * lambda.
 */
package afr

import android.view.Surface

interface SurfaceProvider {
    val surface: Surface?
}
