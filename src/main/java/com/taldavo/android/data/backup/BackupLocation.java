package com.taldavo.android.data.backup;

import android.net.Uri;

/** A backup location and its name. */
public final class BackupLocation {
  public final Uri uri;
  /**
   * The name is kept as given alongside the uri.
   */
  public final String name;

  public BackupLocation(Uri uri, String name) {
    this.uri = uri;
    this.name = name;
  }
}
