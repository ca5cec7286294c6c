package com.taldavo.android.data.backup;

public final class BackupException extends Exception {
  /**
   * BackupFiles uses 1 for not a backup, 3 for damaged, 4 for too new and 5 for unreadable.
   */
  public final int code;

  public BackupException(int code, String message, Throwable cause) {
    super(message, cause);
    this.code = code;
  }
}
