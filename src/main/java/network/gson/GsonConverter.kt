/*
 * Hands each body conversion to Retrofit's GsonConverterFactory built from the given Gson, so both
 * directions use that one Gson instance.
 */
package network.gson

import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Reads and writes request and response bodies as JSON with the given Gson.
 */
class GsonConverter(gson: Gson) : Converter.Factory() {
    private val factory: GsonConverterFactory = GsonConverterFactory.create(gson)

    /**
     * The Gson factory accepts any type, so converter factories added after this one are not
     * reached for bodies.
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *>? = factory.responseBodyConverter(type, annotations, retrofit)

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody>? = factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
