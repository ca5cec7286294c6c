/*
 * Represents JSON null: deepCopy yields the shared INSTANCE and toGson returns gson's own null
 * singleton.
 */
package json;

import com.google.gson.JsonElement;

/** The JSON null node. */
public final class JsonNull extends JsonValue {

    public static final JsonNull INSTANCE = new JsonNull();

    public JsonNull() {
    }

    @Override
    public JsonNull deepCopy() {
        return INSTANCE;
    }

    @Override
    public JsonElement toGson() {
        return com.google.gson.JsonNull.INSTANCE;
    }
}
