/*
 * Turns a value into a JSON request body. The adapter writes the value through a JsonWriter into
 * an in-memory buffer as UTF-8, and the buffered bytes become a RequestBody tagged with the shared
 * JSON media type.
 */
package json;

import common.ActionColors;

import checks.CheckUtils;

import okio.Buffer;
import bytes.ByteSink;
import okio.ByteString;

import retrofit2.Converter;
import app.net.RequestBody;

import json.JsonMapper;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import com.google.gson.stream.JsonWriter;

import okhttp3.MediaType;

/** Serialises a value into a JSON request body. */
public final class JsonRequestBodyConverter implements Converter {

    /**
     * Set once in the static block and reused for every body this class makes.
     */
    public static final MediaType JSON_MEDIA;

    static {
        MediaType.Companion companion = MediaType.Companion;
        JSON_MEDIA = ActionColors.parse("application/json; charset=UTF-8");
    }

    public final JsonMapper gson;
    public final TypeAdapter adapter;

    public JsonRequestBodyConverter(JsonMapper gson, TypeAdapter adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final Object convert(Object value) throws IOException {
        Buffer buffer = new Buffer();
        // The JSON is written as UTF-8 into the buffer.
        OutputStreamWriter out =
                new OutputStreamWriter(new ByteSink(buffer), StandardCharsets.UTF_8);
        JsonWriter json = this.gson.newJsonWriter(out);
        this.adapter.write(json, value);
        // Closing the JsonWriter also closes the OutputStreamWriter under it, which flushes its
        // pending encoded characters into the buffer. Reading the buffer before this step could
        // leave out the tail of the JSON.
        json.close();
        ByteString content = buffer.readByteString(buffer.size());
        CheckUtils.checkNotNull(content, "content");
        return new RequestBody(JSON_MEDIA, content);
    }
}
