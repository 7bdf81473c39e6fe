package app.net.gson;

import e0.c0_2;
import e0.l0;

import f0.i;

import h0.h;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Objects;

import l.e.e.b0_2;
import l.e.e.k;
import l.e.e.r;

/**
 * Parses a response body with one adapter and insists the whole body is a single JSON value.
 */
public final class ResponseBodyConverter<T> implements h<l0, T> {
    public final k gson;
    public final b0_2<T> adapter;

    public ResponseBodyConverter(k gson, b0_2<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T a(l0 value) throws IOException {
        k localGson = gson;
        // A reader cached in a_4 is reused, so repeated reads of the same body share one reader.
        Reader reader = value.a_4;
        if (reader == null) {
            i source = value.h();
            c0_2 contentType = value.f();
            Charset charset = y.y.a.a;
            // Uses the charset from the content type when one is given, otherwise falls back to
            // y.y.a.a.
            if (contentType == null || (charset = contentType.a(charset)) == null) {
                charset = y.y.a.a;
            }
            reader = new l0.a(source, charset);
            value.a_4 = reader;
        }
        Objects.requireNonNull(localGson);
        l.e.e.g0.a jsonReader = new l.e.e.g0.a(reader);
        // Copies a setting from gson onto each new reader, so every response is parsed the same
        // way.
        jsonReader.b_3 = localGson.j;
        try {
            T result = adapter.a(jsonReader);
            // Trailing content after the value, such as two documents back to back, raises an
            // error instead of being dropped.
            if (jsonReader.e0() == l.e.e.g0.b.END_DOCUMENT) {
                return result;
            }
            throw new r("JSON document was not fully consumed.");
        } finally {
            // The body is closed on every path, including parse errors and the not-fully-consumed
            // error.
            value.close();
        }
    }
}
