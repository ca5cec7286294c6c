package com.taldavo.android.data.backup;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/** Receives the bytes of each data entry while {@link BackupFiles#open} verifies it. */
interface BackupFile$Sink {
  /** @return the stream to write the entry to, or null to discard it. */
  OutputStream open(String name) throws FileNotFoundException;
}
