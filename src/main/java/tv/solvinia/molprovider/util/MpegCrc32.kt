package tv.solvinia.molprovider.util

/**
 * CRC-32/MPEG-2 (polynomial 0x04C11DB7, initial value 0xFFFFFFFF, no reflection, no final XOR),
 * used as a stable id for playlist entries.
 */
object MpegCrc32 {
    private val table = LongArray(256) { n ->
        var crc = n.toLong() shl 24
        repeat(8) {
            crc = if (crc and 0x80000000L != 0L) (crc shl 1) xor 0x04C11DB7L else crc shl 1
        }
        crc and 0xFFFFFFFFL
    }

    /**
     * The checksum of the UTF-8 bytes of text, as an unsigned 32-bit value in a Long.
     */
    @JvmStatic
    fun getCrc32(text: String): Long = getCrc32(text.toByteArray(Charsets.UTF_8))

    @JvmStatic
    fun getCrc32(data: ByteArray): Long {
        var crc = 0xFFFFFFFFL
        for (b in data) {
            val index = ((crc shr 24) xor (b.toLong() and 0xFF)) and 0xFF
            crc = ((crc shl 8) xor table[index.toInt()]) and 0xFFFFFFFFL
        }
        return crc
    }
}
