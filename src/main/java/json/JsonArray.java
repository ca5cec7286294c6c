/*
 * Holds an ordered list of JSON tree nodes. Every add overload wraps its argument and ends in
 * add(JsonValue), which stores JsonNull.INSTANCE in place of a Java null. Copying and conversion
 * to gson's tree both walk the elements recursively.
 */
package json;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;

/** A JSON array node. */
public final class JsonArray extends JsonValue implements Iterable<JsonValue> {

    public final ArrayList<JsonValue> elements;
    /** Scrambled name of {@code elements}: the same list. */
    public final ArrayList<JsonValue> g;

    public JsonArray() {
        this.elements = new ArrayList<>();
        // g is the same list, not a copy, so the other constructor must repeat this assignment to
        // keep the two fields in step.
        this.g = elements;
    }

    public JsonArray(int capacity) {
        this.elements = new ArrayList<>(capacity);
        this.g = elements;
    }

    public void add(JsonValue element) {
        elements.add(element == null ? JsonNull.INSTANCE : element);
    }

    /** Scrambled name of {@link #add(JsonValue)}. */
    public void h(JsonValue element) {
        add(element);
    }

    public void add(String string) {
        add(string == null ? JsonNull.INSTANCE : new JsonPrimitive(string));
    }

    public void add(Number number) {
        add(number == null ? JsonNull.INSTANCE : new JsonPrimitive(number));
    }

    public void add(Boolean bool) {
        add(bool == null ? JsonNull.INSTANCE : new JsonPrimitive(bool));
    }

    public JsonValue get(int index) {
        return elements.get(index);
    }

    public int size() {
        return elements.size();
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    @Override
    public Iterator<JsonValue> iterator() {
        return elements.iterator();
    }

    @Override
    public JsonArray deepCopy() {
        // Pre-sized to the current count; each child is deep-copied, which for primitives and
        // nulls returns the same shared node.
        JsonArray copy = new JsonArray(elements.size());
        for (JsonValue element : elements) {
            copy.add(element.deepCopy());
        }
        return copy;
    }

    @Override
    public JsonElement toGson() {
        // A fresh gson array is built on every call, so changes made to the result do not reach
        // this array.
        com.google.gson.JsonArray array = new com.google.gson.JsonArray(elements.size());
        for (JsonValue element : elements) {
            array.add(element.toGson());
        }
        return array;
    }
}
