/*
 * Prints every visible, non-blank text of an activity's window, then renders the window into a
 * bitmap saved as a PNG.
 */
package tv.solvinia.mol3

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File

/** Prints the texts that show in an activity's window and writes the window to a PNG file. */
object ScreenDump {

    fun dump(activity: Activity, png: File) {
        val root = activity.window.decorView
        texts(root).forEach { println("screen: $it") }
        // Width and height are raised to at least 1, since Bitmap.createBitmap rejects a zero
        // size, which a window not yet laid out has.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: written to ${png.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view skips its whole subtree.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
