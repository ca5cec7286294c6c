package app.net;

import app.rest.RestClient;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A Retrofit converter factory whose two sides go by the names the app's converter uses:
 * {@code typeAdapter} for request bodies and {@code responseConverter} for response bodies.
 */
public abstract class ConverterFactory2 extends Converter.Factory {

    public abstract Converter typeAdapter(Type type);

    public abstract Converter responseConverter(Type type, Annotation[] annotations, RestClient retrofit);

    @Override
    public Converter<?, okhttp3.RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                  Annotation[] methodAnnotations, Retrofit retrofit) {
        return typeAdapter(type);
    }

    @Override
    public Converter<okhttp3.ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                    Retrofit retrofit) {
        return responseConverter(type, annotations, new RestClient(retrofit));
    }
}
