package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.Map;

/**
 * A node of the app's JSON tree (gson's JsonElement role). Reading and writing text goes through
 * gson: {@link #fromGson} and {@link #toGson} convert to and from gson's own tree.
 */
public abstract class JsonValue {

    /** A copy of this node; a primitive or null is returned as is. */
    public abstract JsonValue deepCopy();

    public boolean isJsonNull() {
        return this instanceof JsonNull;
    }

    public boolean isJsonObject() {
        return this instanceof JsonObject;
    }

    public boolean isJsonArray() {
        return this instanceof JsonArray;
    }

    public boolean isJsonPrimitive() {
        return this instanceof JsonPrimitive;
    }

    public JsonObject getAsJsonObject() {
        if (this instanceof JsonObject) {
            return (JsonObject) this;
        }
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    public JsonArray getAsJsonArray() {
        if (this instanceof JsonArray) {
            return (JsonArray) this;
        }
        throw new IllegalStateException("Not a JSON Array: " + this);
    }

    public JsonPrimitive getAsJsonPrimitive() {
        if (this instanceof JsonPrimitive) {
            return (JsonPrimitive) this;
        }
        throw new IllegalStateException("Not a JSON Primitive: " + this);
    }

    /** Scrambled name of {@link #getAsJsonObject()}. */
    /** Scrambled name of {@link #getAsJsonArray()}. */
    public final JsonArray d() {
        return getAsJsonArray();
    }

    public final JsonObject e() {
        return getAsJsonObject();
    }

    public final JsonObject asObject() {
        return getAsJsonObject();
    }

    public final JsonArray asArray() {
        return getAsJsonArray();
    }

    public String getAsString() {
        return toGson().getAsString();
    }

    public int getAsInt() {
        return toGson().getAsInt();
    }

    public long getAsLong() {
        return toGson().getAsLong();
    }

    public double getAsDouble() {
        return toGson().getAsDouble();
    }

    public boolean getAsBoolean() {
        return toGson().getAsBoolean();
    }

    public BigDecimal getAsBigDecimal() {
        return toGson().getAsBigDecimal();
    }

    public Number getAsNumber() {
        return toGson().getAsNumber();
    }

    /** Scrambled name of {@link #getAsBoolean()}. */
    public final boolean c() {
        return getAsBoolean();
    }

    /** Scrambled name of {@link #getAsLong()}. */
    public final long f() {
        return getAsLong();
    }

    /** Scrambled name of {@link #getAsString()}. */
    public final String g() {
        return getAsString();
    }

    public final String asString() {
        return getAsString();
    }

    public final int asInt() {
        return getAsInt();
    }

    public final long asLong() {
        return getAsLong();
    }

    public final double asDouble() {
        return getAsDouble();
    }

    public final boolean asBoolean() {
        return getAsBoolean();
    }

    /** Scrambled name of {@link #getAsBigDecimal()}. */
    public final BigDecimal b() {
        return getAsBigDecimal();
    }

    public final BigDecimal asBigDecimal() {
        return getAsBigDecimal();
    }

    /** This node as gson's tree. */
    public abstract JsonElement toGson();

    /** The JSON text of this node. */
    @Override
    public String toString() {
        return toGson().toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JsonValue && toGson().equals(((JsonValue) other).toGson());
    }

    @Override
    public int hashCode() {
        return toGson().hashCode();
    }

    /** Parses JSON text with gson's parser. */
    public static JsonValue parse(String json) {
        return fromGson(JsonParser.parseString(json));
    }

    /** Converts gson's tree into this one; a Java null becomes {@link JsonNull#INSTANCE}. */
    public static JsonValue fromGson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.add(entry.getKey(), fromGson(entry.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(fromGson(item));
            }
            return array;
        }
        return new JsonPrimitive(element.getAsJsonPrimitive());
    }
}
