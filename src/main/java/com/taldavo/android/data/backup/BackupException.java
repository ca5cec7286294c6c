package com.taldavo.android.data.backup;

public final class BackupException extends Exception {
  /**
   * BackupFiles uses 1 for not a backup, 3 for damaged, 4 for too new and 5 for unreadable.
   */
  public final Code code;

  public BackupException(int code, String message, Throwable cause) {
    this(Code.of(code), message, cause);
  }

  public BackupException(Code code, String message, Throwable cause) {
    super(message, cause);
    this.code = code;
  }

  /** The failure kinds with their int codes. */
  public enum Code {
    NOT_A_BACKUP(1),
    DAMAGED(3),
    TOO_NEW(4),
    STORAGE(5),
    PASSWORD_SHORT(6);

    public final int value;

    Code(int value) {
      this.value = value;
    }

    /** The kind of an int code, or null for a code that has none. */
    public static Code of(int value) {
      for (Code code : values()) {
        if (code.value == value) {
          return code;
        }
      }
      return null;
    }
  }
}
