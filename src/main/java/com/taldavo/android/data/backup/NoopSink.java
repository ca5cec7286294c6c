package com.taldavo.android.data.backup;

import java.io.OutputStream;

/** Discards every data entry; its checksum is still verified. */
public final class NoopSink implements BackupFile$Sink {
  @Override
  public final OutputStream open(String name) {
    // Returning null makes open size-check and hash each entry without writing it anywhere.
    return null;
  }
}
