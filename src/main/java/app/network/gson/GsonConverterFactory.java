package app.network.gson;

import retrofit.coroutines.a0_2;
import retrofit.coroutines.f_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import k7.d0_2;

/**
 * Builds Gson-backed converters; both directions look up the adapter on the shared Gson instance
 * for the exact requested type.
 */
public final class GsonConverterFactory extends f_2.a_2 {
    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public f_2 a(Type type) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    /**
     * Only the type picks the adapter; the annotations and retrofit argument are not consulted.
     */
    @Override
    public f_2<d0_2, ?> b(Type type, Annotation[] annotations, a0_2 retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
