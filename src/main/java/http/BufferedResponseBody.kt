package http

import okhttp3.MediaType
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.BufferedSource

/** A response body of [contentLength] bytes read from [source]. */
fun BufferedResponseBody(contentType: MediaType?, contentLength: Long, source: BufferedSource): ResponseBody =
    source.asResponseBody(contentType, contentLength)
