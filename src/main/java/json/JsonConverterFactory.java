/*
 * Builds JSON converters for requests and responses. Each call wraps the given Type in a
 * TypeToken, asks the shared mapper for its TypeAdapter, and passes mapper and adapter either to a
 * request-body converter or to a DatabaseBootstrap response converter. No adapter is cached here,
 * so every call looks the adapter up in the mapper again.
 */
package json;

import app.db.query.DatabaseBootstrap;

import app.rest.RestClient;
import retrofit2.Converter;
import app.net.ConverterFactory2;

import json.JsonMapper;
import com.google.gson.TypeAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import reflect.TypeToken;

/** Converters that read and write through the mapper's adapter for the requested {@code Type}. */
public final class JsonConverterFactory extends ConverterFactory2 {

    /**
     * Both converter kinds use this one mapper, so requests and responses are handled by the same
     * adapters.
     */
    public final JsonMapper gson;

    public JsonConverterFactory(JsonMapper gson) {
        this.gson = gson;
    }

    @Override
    public final Converter typeAdapter(Type type) {
        TypeToken tokenOf = new TypeToken(type);
        JsonMapper gson = this.gson;
        TypeAdapter adapterOf = gson.adapterFor(tokenOf);
        return new JsonRequestBodyConverter(gson, adapterOf);
    }

    @Override
    public final Converter responseConverter(Type type, Annotation[] annotations, RestClient annotationHolder) {
        TypeToken tokenOf = new TypeToken(type);
        JsonMapper gson = this.gson;
        TypeAdapter adapterOf = gson.adapterFor(tokenOf);
        return new DatabaseBootstrap(gson, adapterOf);
    }
}
