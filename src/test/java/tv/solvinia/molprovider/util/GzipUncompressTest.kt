/*
 * Checks FileUtils.uncompressFile on gzip files written to a temporary folder. A whole archive
 * unpacks to a file whose path is returned and whose text equals the input. The same archive cut
 * to half its bytes gives null instead of a partial file.
 */
package tv.solvinia.molprovider.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.GZIPOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GzipUncompressTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun gzip(text: String): ByteArray =
        ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(text.toByteArray()) } }.toByteArray()

    @Test
    fun wholeGuideIsUnpackedAndATruncatedOneFails() {
        val dir = folder.root
        val guide = "<tv>" + "<programme/>".repeat(200) + "</tv>"
        File(dir, "guide.gz").writeBytes(gzip(guide))
        val result = FileUtils.uncompressFile(dir.path, "guide.gz")
        assertEquals(guide, File(result).readText())

        val whole = gzip(guide)
        // copyOf(size / 2) keeps only the first half, so the stream ends before its data and
        // trailer do.
        File(dir, "cut.gz").writeBytes(whole.copyOf(whole.size / 2))
        assertNull(FileUtils.uncompressFile(dir.path, "cut.gz"))
    }
}
