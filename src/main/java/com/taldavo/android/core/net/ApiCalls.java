package com.taldavo.android.core.net;

import app.result.ApiError;

import app.log.AppLogger;
import app.log.LogRedactor;
import app.result.ErrorCode;
import app.result.Result;

import retrofit2.Call;
import retrofit2.Response;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.ResponseBody;

/** Executes a call and maps its outcome to a {@link Result}. */
public abstract class ApiCalls {

  /**
   * Execute a call and unwrap the api envelope. On a 2xx HTTP response returns the {@code data}
   * payload (or an error when the envelope is {@code success=false}); otherwise a typed error.
   * Exceptions are turned into error results.
   */
  public static <T> Result<T> execute(Call call) {
    try {
      Response<ApiEnvelope<T>> response = call.execute();
      int status = response.code();
      // On a non-2xx status the typed envelope is not used and the raw error body is parsed
      // instead. If reading that body throws, the catch below handles it.
      if (!response.isSuccessful()) {
        ApiError err = ApiErrors.fromResponse(status, bodyString(response.errorBody()));
        AppLogger.error("Api", "Request failed " + err);
        return Result.error(err);
      }
      ApiEnvelope<T> envelope = response.body();
      // A 2xx response with no envelope is reported as BAD_RESPONSE rather than as a success
      // holding null.
      if (envelope == null) {
        return Result.error(ApiError.o(ErrorCode.BAD_RESPONSE, "Empty body"));
      }
      // The backend code outranks the status here. For example, status 200 with code
      // LICENSE_EXPIRED becomes LICENSE, while status 200 with no code becomes UNKNOWN.
      if (!envelope.success) {
        ApiError err = new ApiError(ApiErrors.kindOf(status,
            envelope.error != null ? envelope.error.code : null),
            status, envelope.error != null ? envelope.error.code : null, envelope.message,
            envelope.error != null ? envelope.error.requestId : null,
            "success=false");
        AppLogger.error("Api", "Request refused " + err);
        return Result.error(err);
      }
      return Result.success(envelope.data);
    } catch (Exception e) {
      // The message passes through LogRedactor before it reaches the error and the log.
      String redactedMessage = e.getClass().getSimpleName() + ": " + LogRedactor.redact(e.getMessage());
      ApiError err;
      // The order matters. SocketTimeoutException is an InterruptedIOException, and these socket
      // and SSL exceptions are all IOExceptions, so each specific test must come before the
      // general IOException branch.
      if (e instanceof SocketTimeoutException) {
        err = ApiError.o(ErrorCode.TIMEOUT, redactedMessage);
      } else if (e instanceof UnknownHostException || e instanceof ConnectException
          || e instanceof NoRouteToHostException) {
        err = ApiError.o(ErrorCode.OFFLINE, redactedMessage);
      } else if (e instanceof SSLException) {
        err = ApiError.o(ErrorCode.INSECURE_CONNECTION, redactedMessage);
      } else if (e instanceof InterruptedIOException) {
        err = ApiError.o(ErrorCode.TIMEOUT, redactedMessage);
      } else if (e instanceof JsonParseException || e instanceof IllegalStateException
          || e instanceof com.google.gson.stream.MalformedJsonException) {
        err = ApiError.o(ErrorCode.BAD_RESPONSE, redactedMessage);
      } else if (e instanceof IOException) {
        err = ApiError.o(ErrorCode.OFFLINE, redactedMessage);
      } else {
        err = ApiError.o(ErrorCode.UNKNOWN, redactedMessage);
      }
      // OFFLINE is logged at info level with only g_3. Every other kind is logged as an error.
      if (err.c == ErrorCode.OFFLINE) {
        AppLogger.info("Api", "Backend unreachable: " + err.g_3);
      } else {
        AppLogger.error("Api", "Request error " + err);
      }
      return Result.error(err);
    }
  }

  /** Reads and closes the error body; read failures reach the caller. */
  private static String bodyString(ResponseBody body) throws IOException {
    if (body == null) {
      return null;
    }
    // The body is closed even when reading it throws.
    try (ResponseBody closing = body) {
      return closing.string();
    }
  }

  /** The name some callers use for {@link #execute}. */
  public static <T> Result<T> unwrap(Call call) {
    return execute(call);
  }
}
