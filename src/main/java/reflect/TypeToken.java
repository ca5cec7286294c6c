package reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A type handed to the JSON mapper: built from a Type, or captured from the type argument of an
 * anonymous subclass. {@link #toGson()} gives gson's own token.
 */
public class TypeToken<T> {

    public final Type type;

    public TypeToken(Type type) {
        this.type = type;
    }

    protected TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeToken must be created with a type argument");
        }
        this.type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public final Type getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    public final com.google.gson.reflect.TypeToken<T> toGson() {
        return (com.google.gson.reflect.TypeToken<T>) com.google.gson.reflect.TypeToken.get(type);
    }

    @Override
    public final String toString() {
        return type.getTypeName();
    }
}
