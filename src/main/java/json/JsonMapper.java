/*
 * Wraps a Gson instance whose factories include TREE_FACTORY, so the app's own tree classes can be
 * fields or top-level targets of fromJson and toJson. Reads parse text into gson's JsonElement and
 * convert it with JsonValue.fromGson. Writes call toGson and emit through gson's JsonElement
 * adapter. The second constructor rebuilds a GsonBuilder from separately held settings, and the
 * remaining methods hand on to the built Gson, directly or through fromJson and toJson.
 */
package json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.ReflectionAccessFilter;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import jsonconfig.Options;
import reflect.TypeToken;

/**
 * The app's JSON mapper: a Gson instance that also reads and writes the app's JSON tree
 * ({@link JsonValue} and its kinds). {@code b}, {@code e} and {@code decode} are names some
 * callers use for fromJson and toJson.
 */
public final class JsonMapper {

    /** Gson's default formatting style, number strategies and naming. */
    public static final AdapterFactory stringFactory = new AdapterFactory(com.google.gson.FormattingStyle.COMPACT);
    /**
     * Passed as objectToNumber, DOUBLE reads a number into an Object field as a Double, so 3
     * becomes 3.0; the lazily parsed number on the next line is for Number fields, matching Gson's
     * own defaults.
     */
    public static final NumberAdapterFactory numberFactory = new NumberAdapterFactory(com.google.gson.ToNumberPolicy.DOUBLE);
    public static final ObjectAdapterFactory objectFactory = new ObjectAdapterFactory(com.google.gson.ToNumberPolicy.LAZILY_PARSED_NUMBER);

    /** Reads and writes the app's tree through gson's JsonElement adapter. */
    public static final TypeAdapterFactory TREE_FACTORY = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, com.google.gson.reflect.TypeToken<T> typeToken) {
            final Class<? super T> raw = typeToken.getRawType();
            // Returning null for any type that is not JsonValue or a subclass lets Gson go on to
            // its next factory.
            if (!JsonValue.class.isAssignableFrom(raw)) {
                return null;
            }
            return (TypeAdapter<T>) new TypeAdapter<JsonValue>() {
                @Override
                public void write(JsonWriter out, JsonValue value) throws IOException {
                    // A Java null is swapped for gson's JsonNull before writing, so toGson is
                    // never called on null.
                    TypeAdapters.JSON_ELEMENT.write(out,
                            value == null ? com.google.gson.JsonNull.INSTANCE : value.toGson());
                }

                @Override
                public JsonValue read(JsonReader in) throws IOException {
                    // The whole next value is consumed as gson's tree and then converted; a JSON
                    // null comes back as JsonNull.INSTANCE.
                    JsonValue value = JsonValue.fromGson(TypeAdapters.JSON_ELEMENT.read(in));
                    // A JSON null read into a concrete kind such as JsonObject gives Java null;
                    // read into JsonValue or JsonNull it stays JsonNull.INSTANCE.
                    if (value instanceof JsonNull && raw != JsonValue.class && raw != JsonNull.class) {
                        return null;
                    }
                    // A kind mismatch fails: reading [1] into a JsonObject throws
                    // JsonSyntaxException naming both classes.
                    if (!raw.isInstance(value)) {
                        throw new com.google.gson.JsonSyntaxException("Expected a " + raw.getName()
                                + " but was " + value.getClass().getName());
                    }
                    return value;
                }
            };
        }
    };

    public final Gson gson;

    public JsonMapper() {
        // Only the tree factory is added; every other setting is Gson's default.
        this.gson = new GsonBuilder().registerTypeAdapterFactory(TREE_FACTORY).create();
    }

    /**
     * The builder's settings as GsonBuilder.create passes them on: excluder, field naming,
     * instance creators, html escaping, formatting style, the registered factories, the two
     * number strategies and the reflection filters.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public JsonMapper(Options options, NamingPolicy naming, Map instanceCreators, boolean htmlSafe,
                      AdapterFactory formatting, List factories, NumberAdapterFactory objectToNumber,
                      ObjectAdapterFactory numberToNumber, List reflectionFilters) {
        GsonBuilder builder = new GsonBuilder();
        builder.setFieldNamingStrategy((FieldNamingStrategy) naming.strategy);
        // Raw map: each key must be a Type and each value an InstanceCreator, or construction
        // fails with ClassCastException.
        for (Object entry : instanceCreators.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            builder.registerTypeAdapter((Type) e.getKey(), (InstanceCreator) e.getValue());
        }
        // Gson escapes HTML characters by default, so only a false flag needs a builder call.
        if (!htmlSafe) {
            builder.disableHtmlEscaping();
        }
        // Inner-class serialization is on in Gson by default and is turned off only when the
        // options say so.
        if (!options.serializeInnerClasses) {
            builder.disableInnerClassSerialization();
        }
        builder.setFormattingStyle(formatting.style);
        // Gson gives later-registered factories priority, so a caller's factory in the list takes
        // precedence over TREE_FACTORY for the same type.
        builder.registerTypeAdapterFactory(TREE_FACTORY);
        for (Object factory : factories) {
            builder.registerTypeAdapterFactory((TypeAdapterFactory) factory);
        }
        builder.setObjectToNumberStrategy(objectToNumber.strategy);
        builder.setNumberToNumberStrategy(numberToNumber.strategy);
        for (Object filter : reflectionFilters) {
            builder.addReflectionAccessFilter((ReflectionAccessFilter) filter);
        }
        this.gson = builder.create();
    }

    public <T> T fromJson(String json, TypeToken<T> type) {
        // The app's token is converted to gson's form on each call before parsing.
        return gson.fromJson(json, type.toGson());
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(Reader json, TypeToken<T> type) {
        return gson.fromJson(json, type.toGson());
    }

    public <T> T decode(String json, TypeToken<T> type) {
        return fromJson(json, type);
    }

    /** Scrambled name of {@link #fromJson(String, TypeToken)}. */
    public <T> T b(String json, TypeToken<T> type) {
        return fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    /** Scrambled name of {@link #toJson(Object)}. */
    public String e(Object value) {
        return toJson(value);
    }

    public JsonValue toJsonTree(Object value) {
        // The value goes through gson's tree and is then copied node by node into the app's tree.
        return JsonValue.fromGson(gson.toJsonTree(value));
    }

    public <T> TypeAdapter<T> adapterFor(TypeToken<T> type) {
        return gson.getAdapter(type.toGson());
    }

    /**
     * The writer takes this Gson's formatting style and HTML escaping settings.
     */
    public JsonWriter newJsonWriter(Writer writer) throws IOException {
        return gson.newJsonWriter(writer);
    }

    public JsonReader newJsonReader(Reader reader) {
        return gson.newJsonReader(reader);
    }

    @Override
    public String toString() {
        return gson.toString();
    }
}
