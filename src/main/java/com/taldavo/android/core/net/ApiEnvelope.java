package com.taldavo.android.core.net;

import json.JsonValue;

/**
 * The api response envelope:
 * {@code {success, data, meta, error:{code,requestId,details}, message}}.
 */
public final class ApiEnvelope<T> {

  /**
   * A 2xx response can still carry success=false, so ApiCalls checks this flag before it returns
   * data.
   */
  @SuppressWarnings("unused")
  public boolean success;
  @SuppressWarnings("unused")
  public T data;
  @SuppressWarnings("unused")
  public JsonValue meta;
  @SuppressWarnings("unused")
  public ErrorBody error;
  @SuppressWarnings("unused")
  public String message;

  /** The {@code error} part of the envelope. */
  public static final class ErrorBody {
    public String code;
    public String requestId;
    public JsonValue details;
  }
}
