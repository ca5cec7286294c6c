/*
 * Holds named JSON tree nodes in an insertion-ordered map. All add and addProperty overloads end
 * in add(String, JsonValue), which stores JsonNull.INSTANCE for a Java null, so these methods
 * never map a key to Java null. Reads return the stored node as is, and the typed getters only
 * cast it. Copying and conversion to gson's tree walk the members recursively in map order.
 */
package json;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.Set;

import jsonmap.ParamMap;

/**
 * A JSON object node. {@code members} keeps insertion order; {@code g}, {@code l} and {@code a}
 * are the scrambled names some callers still use for members, get and deepCopy.
 */
public final class JsonObject extends JsonValue {

    public final ParamMap members;
    public final ParamMap g;

    public JsonObject() {
        this.members = new ParamMap();
        // Both fields name one map, so writes through either are seen through the other.
        this.g = members;
    }

    public void add(String property, JsonValue value) {
        // Putting an existing key replaces its value but, as LinkedHashMap does, keeps the key's
        // original position in iteration order.
        members.put(property, value == null ? JsonNull.INSTANCE : value);
    }

    public void add(String property, String value) {
        add(property, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }

    public void add(String property, Number value) {
        add(property, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }

    public void add(String property, Boolean value) {
        add(property, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }

    public void addProperty(String property, String value) {
        add(property, value);
    }

    public void addProperty(String property, Number value) {
        add(property, value);
    }

    public void addProperty(String property, Boolean value) {
        add(property, value);
    }

    /** Scrambled name of {@link #add(String, JsonValue)}. */
    public void h(String property, JsonValue value) {
        add(property, value);
    }

    /** Scrambled name of {@link #addProperty(String, Number)}. */
    public void i(String property, Number value) {
        add(property, value);
    }

    /** Scrambled name of {@link #addProperty(String, String)}. */
    public void j(String property, String value) {
        add(property, value);
    }

    public JsonValue remove(String property) {
        // Returns the removed node, or Java null when the key was absent.
        return members.remove(property);
    }

    public JsonValue get(String property) {
        // Java null here means the key is absent, unlike a stored JsonNull.INSTANCE; has tells the
        // two cases apart.
        return members.get(property);
    }

    /** Scrambled name of {@link #get(String)}. */
    public JsonValue l(String property) {
        return get(property);
    }

    public boolean has(String property) {
        return members.containsKey(property);
    }

    public Set<Map.Entry<String, JsonValue>> entrySet() {
        return members.entrySet();
    }

    public Set<String> keySet() {
        return members.keySet();
    }

    public int size() {
        return members.size();
    }

    public JsonObject getAsJsonObject(String property) {
        // A plain cast: null when the key is absent, ClassCastException when the member is another
        // kind, such as a primitive.
        return (JsonObject) members.get(property);
    }

    /** Scrambled name of {@link #getAsJsonArray(String)}. */
    public JsonArray m(String property) {
        return getAsJsonArray(property);
    }

    public JsonArray getArray(String property) {
        return getAsJsonArray(property);
    }

    public JsonObject getObject(String property) {
        return getAsJsonObject(property);
    }

    public JsonArray getAsJsonArray(String property) {
        return (JsonArray) members.get(property);
    }

    @Override
    public JsonObject deepCopy() {
        JsonObject copy = new JsonObject();
        // Children are copied recursively into a new map in the same order; primitives and nulls
        // are shared, not copied.
        for (Map.Entry<String, JsonValue> entry : members.entrySet()) {
            copy.add(entry.getKey(), entry.getValue().deepCopy());
        }
        return copy;
    }

    public JsonObject copy() {
        return deepCopy();
    }

    /** Scrambled name of {@link #deepCopy()}. */
    public JsonObject a() {
        return deepCopy();
    }

    @Override
    public JsonElement toGson() {
        // Built afresh on each call, keeping member order; edits to the result do not reach this
        // object.
        com.google.gson.JsonObject object = new com.google.gson.JsonObject();
        for (Map.Entry<String, JsonValue> entry : members.entrySet()) {
            object.add(entry.getKey(), entry.getValue().toGson());
        }
        return object;
    }
}
