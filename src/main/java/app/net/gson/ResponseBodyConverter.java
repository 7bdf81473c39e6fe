package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Parses a response body with one adapter and insists the whole body is a single JSON value.
 */
public final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        Gson localGson = gson;
        // charStream() caches its reader, so repeated reads of the same body share one reader. It
        // uses the charset from the content type when one is given, otherwise UTF-8.
        Reader reader = value.charStream();
        Objects.requireNonNull(localGson);
        // newJsonReader copies a setting from gson onto each new reader, so every response is
        // parsed the same way.
        JsonReader jsonReader = localGson.newJsonReader(reader);
        try {
            T result = adapter.read(jsonReader);
            // Trailing content after the value, such as two documents back to back, raises an
            // error instead of being dropped.
            if (jsonReader.peek() == JsonToken.END_DOCUMENT) {
                return result;
            }
            throw new JsonIOException("JSON document was not fully consumed.");
        } finally {
            // The body is closed on every path, including parse errors and the not-fully-consumed
            // error.
            value.close();
        }
    }
}
