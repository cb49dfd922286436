/*
 * Serializes a value to JSON for a Retrofit request body. The type adapter writes through a Gson
 * JSON writer into an in-memory UTF-8 buffer, and the buffer's bytes become a body tagged as JSON.
 */
package app.network.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.Writer
import java.nio.charset.Charset

class GsonRequestBodyConverter<T>(
    val gson: Gson,
    val adapter: TypeAdapter<T>
) : Converter<T, RequestBody> {

    override fun convert(value: T) : RequestBody {
        val buffer = Buffer()
        val writer: Writer = buffer.outputStream().writer(UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing the writer flushes any buffered characters into the buffer, so the bytes must be
        // read only after this call.
        jsonWriter.close()

        val content = buffer.readByteString()

        return content.toRequestBody(MEDIA_TYPE)
    }

    companion object {
        val MEDIA_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()
        val UTF_8: Charset = Charset.forName("UTF-8")
    }
}
