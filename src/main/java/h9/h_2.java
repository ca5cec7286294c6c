package h9;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** retrofit's Callback with its R8 member names: b is onFailure, h is onResponse. */
public interface h_2 extends Callback {

    void b(Call call, Throwable throwable);

    void h(Call call, Response response);

    @Override
    default void onFailure(Call call, Throwable throwable) {
        b(call, throwable);
    }

    @Override
    default void onResponse(Call call, Response response) {
        h(call, response);
    }
}
