package app.network.gson;

import retrofit.coroutines.f_2;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.nio.charset.Charset;

import k7.d0_2;
import k7.u;

public final class GsonResponseBodyConverter<T> implements f_2<d0_2, T> {
    public final TypeAdapter<T> adapter;
    public final Gson gson;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * Parses the whole body with the adapter and closes the body whether parsing succeeds or
     * throws.
     */
    @Override
    public T convert(d0_2 value) throws IOException {
        // Reuses the body's cached reader, creating it from the content type's charset on first use.
        d0_2.a_2 reader = value.a;
        if (reader == null) {
            u contentType;
            Charset charset;
            // The charset comes from the content type; with no content type, or one that names no
            // charset, m6.a_2.b is used.
            reader = new d0_2.a_2(value.l(),
                    (charset = (contentType = value.j()) == null ? null : contentType.a(m6.a_2.b)) == null
                            ? m6.a_2.b : charset);
            value.a = reader;
        }

        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            T result = adapter.read(jsonReader);
            // Tokens left after the first value are rejected rather than silently ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }
}
