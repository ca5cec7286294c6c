package json;

import support.ActionColors;

import checks.CheckUtils;

import bytes.ByteBuffer2;
import bytes.ByteSink;
import bytes.ByteString;

import app.net.Converter;
import app.net.RequestBody;

import serialization.JsonMapper;
import serialization.TypeAdapter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import serialization.stream.JsonWriter;

import http.MediaType;

/** Serialises a value into a JSON request body. */
public final class JsonRequestBodyConverter implements Converter {

    public static final MediaType JSON_MEDIA;

    static {
        Pattern pattern = MediaType.PATTERN;
        // Parsed once and shared by every request body this class builds.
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
        ByteBuffer2 buffer = new ByteBuffer2();
        // The JSON is written as UTF-8 into the buffer.
        OutputStreamWriter out =
                new OutputStreamWriter(new ByteSink(buffer), StandardCharsets.UTF_8);
        JsonWriter json = this.gson.newJsonWriter(out);
        this.adapter.write(json, value);
        // Closing the writer flushes the buffered UTF-8 encoder into the buffer. Reading before
        // this could return a truncated body.
        json.close();
        // Takes every byte written so far, which is exactly one serialized value because each call
        // uses a fresh buffer.
        ByteString content = buffer.readByteString(buffer.size);
        CheckUtils.checkNotNull(content, "content");
        return new RequestBody(JSON_MEDIA, content);
    }
}
