package l4;

import com.google.gson.internal.Streams;

import json.JsonValue;

/** gson's Streams under its scrambled name: {@code i} reads one value into the app's JSON tree. */
public final class g_2 {

    private g_2() {
    }

    public static JsonValue i(r4.a_2 reader) {
        reader.S(reader.u);
        return JsonValue.fromGson(Streams.parse(reader));
    }
}
