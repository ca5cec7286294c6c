package com.taldavo.android.core.net;

import app.result.ApiError;

import app.result.ErrorCode;

import json.JsonMapper;

import java.util.Locale;

/** Maps an HTTP error / bad / undecodable response to a structured {@link ApiError}. */
public abstract class ApiErrors {

  public static final JsonMapper gson = new JsonMapper();

  /** Build the typed error from an HTTP status and the raw response body (envelope or not). */
  public static ApiError fromResponse(int status, String body) {
    String code = null;
    String message = null;
    String requestId = null;
    // A null or empty body skips parsing, so the kind comes from the status alone. For example,
    // 404 with no body gives NOT_FOUND.
    if (body != null && !body.isEmpty()) {
      try {
        ApiEnvelope<?> envelope =
            (ApiEnvelope<?>) gson.b(body, new reflect.TypeToken<>(ApiEnvelope.class));
        if (envelope != null) {
          message = envelope.message;
          if (envelope.error != null) {
            code = envelope.error.code;
            requestId = envelope.error.requestId;
          }
        }
      } catch (RuntimeException ignored) {
        // not a structured envelope; fall through to the status-based mapping
      }
    }
    return new ApiError(kindOf(status, code), status, code, message, requestId,
        "HTTP " + status + (code != null ? " " + code : ""));
  }

  /** The backend error code takes precedence over the bare HTTP status. */
  public static ErrorCode kindOf(int status, String code) {
    // This prefix match ignores case under Locale.ROOT. For example, "license_expired" maps to
    // LICENSE whatever the device locale is.
    if (code != null && code.toUpperCase(Locale.ROOT).startsWith("LICENSE")) {
      return ErrorCode.LICENSE;
    }
    // These two codes must match exactly, including case.
    if ("VALIDATION_ERROR".equals(code)) {
      return ErrorCode.VALIDATION;
    }
    if ("RATE_LIMITED".equals(code)) {
      return ErrorCode.RATE_LIMITED;
    }
    switch (status) {
      case 400:
        return ErrorCode.VALIDATION;
      case 401:
        return ErrorCode.UNAUTHORIZED;
      case 402:
        return ErrorCode.LICENSE;
      case 403:
        return ErrorCode.FORBIDDEN;
      case 404:
        return ErrorCode.NOT_FOUND;
      case 408:
        return ErrorCode.TIMEOUT;
      case 409:
        return ErrorCode.CONFLICT;
      case 422:
        return ErrorCode.VALIDATION;
      case 429:
        return ErrorCode.RATE_LIMITED;
      default:
        // Any status not listed gives SERVER from 500 upward and UNKNOWN otherwise, which covers
        // 3xx and unlisted 4xx.
        return status >= 500 ? ErrorCode.SERVER : ErrorCode.UNKNOWN;
    }
  }
}
