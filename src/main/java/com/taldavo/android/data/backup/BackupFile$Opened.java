/*
 * Holds the validated manifest and decrypted secret that open returns once every listed data
 * entry's size and checksum matched.
 */
package com.taldavo.android.data.backup;

/** What {@link BackupFiles#open} authenticated. */
final class BackupFile$Opened {
  final BackupFile$Manifest manifest;
  final BackupFile$Secret secret;

  public BackupFile$Opened(BackupFile$Manifest manifest, BackupFile$Secret secret) {
    this.manifest = manifest;
    this.secret = secret;
  }
}
