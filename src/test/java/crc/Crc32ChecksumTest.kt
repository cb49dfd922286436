package crc

import net.lingala.zip4j.crypto.engine.ZipCryptoEngine
import org.junit.Assert.assertEquals
import org.junit.Test

/** The backup archive's ZipCrypto keys must run in step with the ZIP format's, as zip4j reads them. */
class Crc32ChecksumTest {

    @Test
    fun keyStreamMatchesZipCryptoForPasswordAndData() {
        val password = "backup-1234".toCharArray()
        val ours = Crc32Checksum().apply { update(password, false) }
        val zip = ZipCryptoEngine().apply { initKeys(password, false) }

        for (b in "header and payload bytes \u0000\u00ff".toByteArray(Charsets.ISO_8859_1)) {
            assertEquals(zip.decryptByte(), ours.nextByte())
            ours.updateByte(b)
            zip.updateKeys(b)
        }
        assertEquals(zip.decryptByte(), ours.nextByte())
    }
}
