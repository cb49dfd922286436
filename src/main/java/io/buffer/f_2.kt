package io.buffer

import okio.ByteString.Companion.toByteString

/** A run of bytes; a() gives their Base64 text. */
class f_2(private val bytes: ByteArray) {
    fun a(): String = bytes.toByteString().base64()
}
