/*
 * Retrofit converter factory that passes String request and response bodies as plain text;
 * returning null for any other type makes Retrofit try the next registered factory.
 */
package com.caldavel.chesswms.clases;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Convierte los cuerpos String de ida y vuelta como texto plano. Otros tipos quedan para el
 * siguiente converter.
 */
public class ToStringConverterFactory extends Converter.Factory {

    /**
     * Content type given to every String request body built below.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain");

    public static <T> ToStringConverterFactory create() {
        return new ToStringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Retrofit asks factories in the order they were added, so a String only reaches this code
        // when this factory is registered before one that accepts any type.
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // string() reads the whole body into memory and closes it.
                    return value.string();
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    return RequestBody.create(MEDIA_TYPE, value);
                }
            };
        }
        return null;
    }
}
