package com.taldavo.android.data.backup;

/** Record of a restore; {@code state} starts as {@code "staged"}. */
public final class RestoreInstaller$Marker {
  /**
   * A new marker starts as staged. All other fields hold Java defaults (null, 0, false) until they
   * are set.
   */
  public String state = "staged";
  public String backupDeviceId;
  public String backupDeviceCode;
  public long backupCreatedAt;
  public String previousDeviceId;
  public String actorId;
  public String actorName;
  public int sales;
  public int unsyncedSales;
  public long stagedAt;
  public boolean undo;
  public boolean reconnectNeeded;
  public boolean rolledBack;

  public RestoreInstaller$Marker() {}
}
