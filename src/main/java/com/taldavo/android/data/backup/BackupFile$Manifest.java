package com.taldavo.android.data.backup;

import java.nio.charset.StandardCharsets;

final class BackupFile$Manifest {
  String app;
  int format;
  int schemaVersion;
  String appVersion;
  long createdAt;
  int iterations;
  String salt;
  String iv;

  public BackupFile$Manifest() {}

  /** The manifest fields joined as the associated data authenticated with the secret block. */
  public final byte[] authenticatedData() {
    // Any change to field order, separators or formatting changes these bytes, so secrets written
    // with the old layout no longer match. A null field is rendered as "null".
    return (app + "|" + format + "|" + schemaVersion + "|" + appVersion + "|"
        + createdAt + "|" + iterations + "|" + salt + "|" + iv)
        .getBytes(StandardCharsets.UTF_8);
  }
}
