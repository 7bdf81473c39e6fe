package app.net.gson;

import e0.j0;
import e0.l0;

import h0.b0_2;
import h0.h;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import l.e.e.k;

/**
 * Builds request and response body converters that share one gson instance; each call looks up an
 * adapter for the declared type.
 */
public final class JsonConverterFactory extends h.a {
    public final k gson;

    public JsonConverterFactory(k gson) {
        this.gson = gson;
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static JsonConverterFactory create(k gson) {
        // Fails at setup time so a missing gson is caught before the first request is converted.
        if (gson == null) throw new NullPointerException("gson == null");
        return new JsonConverterFactory(gson);
    }

    @Override
    public h<?, j0> a(Type type, Annotation[] annotations, Annotation[] otherAnnotations, b0_2 owner) {
        // Annotations and owner are ignored; the converter depends only on the type.
        l.e.e.b0_2<?> adapter = gson.d(new l.e.e.f0.a<>(type));
        return new RequestBodyConverter<>(gson, adapter);
    }

    @Override
    public h<l0, ?> b(
            Type type, Annotation[] annotations, b0_2 owner) {
        l.e.e.b0_2<?> adapter = gson.d(new l.e.e.f0.a<>(type));
        return new ResponseBodyConverter<>(gson, adapter);
    }
}
