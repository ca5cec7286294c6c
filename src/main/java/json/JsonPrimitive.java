/*
 * Wraps one gson primitive fixed at construction and answers type checks and string reads from it.
 */
package json;

import com.google.gson.JsonElement;

/** A JSON string, number or boolean; its reads hand on to gson's JsonPrimitive. */
public final class JsonPrimitive extends JsonValue {

    public final com.google.gson.JsonPrimitive value;

    public JsonPrimitive(Boolean bool) {
        this.value = new com.google.gson.JsonPrimitive(bool);
    }

    public JsonPrimitive(Number number) {
        this.value = new com.google.gson.JsonPrimitive(number);
    }

    public JsonPrimitive(String string) {
        this.value = new com.google.gson.JsonPrimitive(string);
    }

    public JsonPrimitive(Character c) {
        this.value = new com.google.gson.JsonPrimitive(c);
    }

    /**
     * Used when converting from gson's tree: the given gson primitive is kept, not copied.
     */
    JsonPrimitive(com.google.gson.JsonPrimitive value) {
        this.value = value;
    }

    public boolean isBoolean() {
        return value.isBoolean();
    }

    public boolean isNumber() {
        return value.isNumber();
    }

    public boolean isString() {
        return value.isString();
    }

    @Override
    public JsonPrimitive deepCopy() {
        // Returning this shares the node; the wrapped value field is final and is set only in
        // constructors.
        return this;
    }

    @Override
    public String getAsString() {
        return value.getAsString();
    }

    @Override
    public JsonElement toGson() {
        // Hands out the wrapped gson object itself rather than a copy.
        return value;
    }
}
