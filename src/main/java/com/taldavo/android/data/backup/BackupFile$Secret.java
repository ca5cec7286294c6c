/*
 * Decrypted secret block; open rejects it unless dbKey is set and files holds a db entry.
 */
package com.taldavo.android.data.backup;

import java.util.LinkedHashMap;
import java.util.Map;

final class BackupFile$Secret {
  String dbKey;
  Map<String, BackupFile$FileSum> files = new LinkedHashMap<>();
  BackupSummary summary;

  public BackupFile$Secret() {}
}
