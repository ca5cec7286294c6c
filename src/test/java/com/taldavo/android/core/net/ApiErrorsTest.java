/*
 * Tests ApiErrors.fromResponse, which maps an HTTP status and reply body to an ApiError whose
 * ErrorCode sits in c. When the body is a JSON envelope with an error code, that code decides the
 * kind whatever the status; without one, the status alone decides.
 */
package com.taldavo.android.core.net;

import static org.junit.Assert.assertEquals;

import app.result.ErrorCode;
import app.result.ApiError;
import org.junit.Test;

/** How the backend's error replies are classified (the error code first, then the status). */
public class ApiErrorsTest {
  static String envelope(String code, String message) {
    return "{\"success\":false,\"data\":null,\"message\":\"" + message + "\",\"error\":{\"code\":\"" + code
        + "\",\"requestId\":\"req_7\",\"details\":{}}}";
  }

  @Test
  public void codeBeforeStatus() {
    ApiError otp = ApiErrors.fromResponse(401, envelope("OTP_REQUIRED", "OTP_REQUIRED"));
    assertEquals(ErrorCode.UNAUTHORIZED, otp.c);
    assertEquals("OTP_REQUIRED", otp.d);
    assertEquals("req_7", otp.f);
    assertEquals(ErrorCode.VALIDATION, ApiErrors.fromResponse(401, envelope("VALIDATION_ERROR", "x")).c);
    // Codes match regardless of case, so lowercase license_expired still maps to LICENSE.
    assertEquals(ErrorCode.LICENSE, ApiErrors.fromResponse(403, envelope("license_expired", "x")).c);
    assertEquals(ErrorCode.RATE_LIMITED, ApiErrors.fromResponse(500, envelope("RATE_LIMITED", "x")).c);
    assertEquals(ErrorCode.FORBIDDEN, ApiErrors.fromResponse(403, envelope("ACCOUNT_DISABLED", "x")).c);
  }

  @Test
  public void statusWithoutEnvelope() {
    assertEquals(ErrorCode.NOT_FOUND, ApiErrors.fromResponse(404, "").c);
    assertEquals(ErrorCode.VALIDATION, ApiErrors.fromResponse(422, "<html>").c);
    assertEquals(ErrorCode.CONFLICT, ApiErrors.fromResponse(409, null).c);
    assertEquals(ErrorCode.SERVER, ApiErrors.fromResponse(503, "Bad gateway").c);
    // A 302 has no mapping and gives UNKNOWN, while a 503 with a plain-text body still counts as
    // SERVER.
    assertEquals(ErrorCode.UNKNOWN, ApiErrors.fromResponse(302, null).c);
  }
}
