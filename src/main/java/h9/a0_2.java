package h9;

import retrofit2.Call;
import retrofit2.Response;

/** retrofit's OkHttpCall as its callbacks use it: f turns the raw okhttp response into a Response. */
public interface a0_2 extends Call {

    Response f(okhttp3.Response rawResponse) throws java.io.IOException;
}
