/*
 * Size and lowercase hex SHA-256 that open checks each data entry against.
 */
package com.taldavo.android.data.backup;

final class BackupFile$FileSum {
  long size;
  String sha256;

  public BackupFile$FileSum(long size, String sha256) {
    this.size = size;
    this.sha256 = sha256;
  }
}
