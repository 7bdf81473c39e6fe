package app.net.gson;

import e0.c0_2;
import e0.h0_2;
import e0.j0;

import f0.f;
import f0.g;

import h0.h;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import l.e.e.b0_2;
import l.e.e.k;

public final class RequestBodyConverter<T> implements h<T, j0> {
    public static final c0_2 JSON_MEDIA_TYPE = c0_2.f.a("application/json; charset=UTF-8");
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public final k gson;
    public final b0_2<T> adapter;

    public RequestBodyConverter(k gson, b0_2<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public j0 a(T value) throws IOException {
        f buffer = new f();
        // Encodes as UTF-8 to match the charset declared in JSON_MEDIA_TYPE.
        Writer writer = new OutputStreamWriter(new g(buffer), UTF_8);
        l.e.e.g0.c jsonWriter = gson.f(writer);
        adapter.b(jsonWriter, value);
        // Must run before the buffer is read, so characters still held by the writers reach it.
        jsonWriter.close();
        return new h0_2(buffer.C(), JSON_MEDIA_TYPE);
    }
}
