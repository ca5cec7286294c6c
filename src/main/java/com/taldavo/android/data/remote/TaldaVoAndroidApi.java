package com.taldavo.android.data.remote;

import com.taldavo.android.core.net.ApiEnvelope;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The Retrofit surface of the Android API: every response comes framed in an
 * {@link ApiEnvelope}. Calls that carry no payload send {@link Dto.Empty}.
 */
public interface TaldaVoAndroidApi {

    @POST("android/auth/login")
    Call<ApiEnvelope<Dto.Login>> login(@Body Dto.LoginRequest body);

    /**
     * Takes no body and no parameters; the Ping reply carries store, user and device together.
     */
    @GET("android/ping")
    Call<ApiEnvelope<Dto.Ping>> ping();

    @POST("android/devices/store")
    Call<ApiEnvelope<Dto.BoundStore>> bindStore(@Body Dto.BindStoreRequest body);

    /**
     * pending travels as a map of counts. The reply's clockSkewMs can be null.
     */
    @POST("android/devices/heartbeat")
    Call<ApiEnvelope<Dto.Heartbeat>> heartbeat(@Body Dto.HeartbeatRequest body);

    @GET("android/devices/numbers")
    Call<ApiEnvelope<Dto.Numbers>> fetchNumbers();

    @GET("android/bootstrap")
    Call<ApiEnvelope<Dto.Bootstrap>> fetchBootstrap();

    /** Cursor-paged category changes. */
    @GET("android/changes?entity=categories")
    Call<ApiEnvelope<Dto.CategoryPage>> fetchCategoryChanges(
            @Query("cursor") String cursor, @Query("limit") int limit);

    /**
     * Works like fetchCategoryChanges: the entity rides in the fixed path query and Retrofit
     * appends cursor and limit after it. A null cursor leaves that parameter out.
     */
    @GET("android/changes?entity=brands")
    Call<ApiEnvelope<Dto.BrandPage>> fetchBrandChanges(
            @Query("cursor") String cursor, @Query("limit") int limit);

    /**
     * All operations go in one request, and results come back per operation in
     * PushResponse.results.
     */
    @POST("android/sync/push")
    Call<ApiEnvelope<Dto.PushResponse>> pushSync(@Body Dto.PushRequest body);

    /** Uploads audit entries; the result lists which ids were accepted and which were duplicates. */
    @POST("android/audit")
    Call<ApiEnvelope<Dto.AuditResult>> postAudit(@Body Dto.AuditRequest body);

    /** Current state of the given users; ids the server does not know come back as missing. */
    @POST("android/users/status")
    Call<ApiEnvelope<Dto.UserStatus>> checkUserStatus(@Body Dto.UserStatusRequest body);

    /** Cursor-paged product changes, variants included. */
    @GET("android/changes?entity=products")
    Call<ApiEnvelope<Dto.ProductPage>> fetchProductChanges(
            @Query("cursor") String cursor, @Query("limit") int limit);

    /** Every product id on the server, with its count. */
    @GET("android/products/ids")
    Call<ApiEnvelope<Dto.ProductIds>> listProductIds();

    /**
     * Same paging shape for customers. limit is a primitive, so it is always sent.
     */
    @GET("android/changes?entity=customers")
    Call<ApiEnvelope<Dto.CustomerPage>> fetchCustomerChanges(
            @Query("cursor") String cursor, @Query("limit") int limit);

    /** The whole discount rule set at once; no cursor. */
    @GET("android/discounts")
    Call<ApiEnvelope<Dto.DiscountRules>> fetchDiscountRules();

    /** Store report for the {@code from}..{@code to} range. */
    @GET("android/reports/store")
    Call<ApiEnvelope<Dto.StoreReport>> fetchStoreReport(
            @Query("from") String from, @Query("to") String to);

    // --- Binding & sessions ---------------------------------------------------------

    @POST("android/devices/unregister")
    Call<ApiEnvelope<Object>> unregister(@Body Dto.Empty body);

    /**
     * Registers this device. Marked {@code X-TaldaVo-No-Auth}; the {@code X-API-Key}
     * header authenticates it instead.
     */
    @Headers("X-TaldaVo-No-Auth: 1")
    @POST("android/devices/register")
    Call<ApiEnvelope<Dto.Registration>> register(
            @Header("X-API-Key") String apiKey, @Body Dto.RegisterRequest body);

    /** The name some callers use for {@link #ping()}. */
    default Call<ApiEnvelope<Dto.Ping>> update() {
        return ping();
    }

    /** The name some callers use for {@link #unregister(Dto.Empty)}. */
    default Call<ApiEnvelope<Object>> disconnectDevice(Dto.Empty body) {
        return unregister(body);
    }
}
