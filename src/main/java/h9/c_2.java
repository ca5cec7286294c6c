package h9;

import retrofit2.Converter;

/**
 * Retrofit's built-in converters under their scrambled name. Retrofit always puts its own first,
 * so this factory declines every type and leaves them to it.
 */
public final class c_2 extends Converter.Factory {

    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }
}
