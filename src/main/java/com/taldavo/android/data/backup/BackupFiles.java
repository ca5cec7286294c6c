package com.taldavo.android.data.backup;

import android.util.Base64;

import json.JsonMapper;
import com.google.gson.JsonParseException;

import n2.c0_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Reads and writes the backup file format. */
public abstract class BackupFiles {

  public static final JsonMapper gson = new JsonMapper();

  /** Maximum allowed size of the manifest and secret entries. */
  private static final int MAX_ENTRY = 64 * 1024;

  /** Create a backup-damaged exception. */
  public static BackupException damaged(String why, Exception cause) {
    return new BackupException(3, "Backup damaged: " + why, cause);
  }

  /** Decode a base64-encoded String. */
  public static byte[] decodeBase64(String value) throws BackupException {
    try {
      // Malformed base64 is reported as damage (code 3) instead of escaping as
      // IllegalArgumentException.
      return Base64.decode(value, Base64.NO_WRAP);
    } catch (IllegalArgumentException e) {
      throw damaged("bad encoding", e);
    }
  }

  /** Convert bytes to a zero-padded lowercase hex string. */
  public static String toHex(byte[] bytes) {
    StringBuilder s = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      // For a negative byte %02x prints the low byte unsigned. For example, (byte) -1 becomes
      // "ff".
      s.append(String.format(Locale.ROOT, "%02x", b));
    }
    return s.toString();
  }

  /**
   * Parse and validate the manifest JSON bytes.
   *
   * @throws BackupException if the bytes are not valid JSON or not a POS Grove
   *     backup
   */
  public static BackupFile$Manifest readManifest(byte[] json) throws BackupException {
    BackupFile$Manifest manifest;
    try {
      manifest = (BackupFile$Manifest) gson.b(new String(json, StandardCharsets.UTF_8),
          new reflect.TypeToken<>(BackupFile$Manifest.class));
    } catch (JsonParseException e) {
      throw new BackupException(1, "Not a POS Grove backup", e);
    }
    // Both a null manifest and any other app id mean not a backup (code 1).
    if (manifest == null || !"com.taldavo.android.backup".equals(manifest.app)) {
      throw new BackupException(1, "Not a POS Grove backup", null);
    }
    // Format 2 and higher is refused as newer (code 4) before the completeness check, so a newer
    // file is never reported as damaged.
    if (manifest.format > 1) {
      throw new BackupException(4,
          "Backup format " + manifest.format + " is newer", null);
    }
    // The iteration count must be at least 100,000, so 99,999 is rejected as damaged.
    if (manifest.format < 1
        || manifest.iterations < 100_000
        || manifest.salt == null
        || manifest.iv == null) {
      throw damaged("manifest incomplete", null);
    }
    return manifest;
  }

  /**
   * Authenticates and decrypts the secret, then checks the SHA-256 sum of
   * every data file as it streams through. The listed entries and the
   * declared set must match exactly: a file that is in the secret but
   * not in the zip, or vice versa, is a damaged backup.
   *
   * @param input the raw backup ZIP stream
   * @param passphrase user-supplied passphrase
   * @param sink controls where each data entry's bytes are written
   * @return parsed manifest and authenticated secret
   */
  public static BackupFile$Opened open(InputStream input, char[] passphrase, BackupFile$Sink sink)
      throws BackupException {
    try {
      ZipInputStream zip = new ZipInputStream(input);
      // The manifest must be the first entry.
      ZipEntry first = zip.getNextEntry();
      // The entry order is fixed: manifest.json, then secret.bin, then data entries, the same
      // order write produces.
      if (first == null || !"manifest.json".equals(first.getName())) {
        throw new BackupException(1, "Not a POS Grove backup", null);
      }
      // The manifest is capped at 64 KiB before it is parsed.
      BackupFile$Manifest manifest = readManifest(readBounded(zip));
      // A schema above 10 is refused as newer (code 4). For example, schema 11 fails while 10
      // passes.
      if (manifest.schemaVersion > 10) {
        throw new BackupException(4,
            "Backup schema " + manifest.schemaVersion + " is newer than 10", null);
      }

      ZipEntry second = zip.getNextEntry();
      if (second == null || !"secret.bin".equals(second.getName())) {
        throw damaged("secret block missing", null);
      }
      byte[] encrypted = readBounded(zip);
      // The manifest fields are passed in through authenticatedData together with the encrypted
      // bytes.
      byte[] plainSecret;
      try {
        plainSecret =
          c0_2.K(
              passphrase,
              decodeBase64(manifest.salt),
              manifest.iterations,
              decodeBase64(manifest.iv),
              manifest.authenticatedData(),
              encrypted);
      } catch (java.security.GeneralSecurityException e) {
        // A wrong passphrase fails the authentication tag just like a damaged block.
        throw damaged("secret block does not open", e);
      }
      BackupFile$Secret secret;
      try {
        secret = (BackupFile$Secret) gson.b(new String(plainSecret, StandardCharsets.UTF_8),
            new reflect.TypeToken<>(BackupFile$Secret.class));
      } catch (JsonParseException e) {
        throw damaged("secret block unreadable", e);
      } finally {
        // Scrub the decrypted secret.
        Arrays.fill(plainSecret, (byte) 0);
      }
      // The db entry is mandatory. Any other declared file is optional.
      if (secret == null || secret.dbKey == null || secret.files == null
          || !secret.files.containsKey("db")) {
        throw damaged("secret block incomplete", null);
      }

      HashSet<String> seen = new HashSet<>();
      ZipEntry entry;
      byte[] buffer = new byte[64 * 1024];
      while ((entry = zip.getNextEntry()) != null) {
        String name = entry.getName();
        BackupFile$FileSum expect = secret.files.get(name);
        // Both an undeclared name and a second entry with the same name are rejected.
        if (expect == null || !seen.add(name)) {
          throw damaged("unexpected entry " + name, null);
        }
        MessageDigest sha;
        try {
          // Each entry gets a fresh digest, so sums never carry over from one entry to the next.
          sha = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
          throw new IllegalStateException(e);
        }
        long size = 0;
        // The sink may return null. The entry is then still read fully and hashed.
        try (OutputStream to = sink.open(name)) {
          int n;
          // read returns -1 at the end of the current entry, not at the end of the whole zip.
          while ((n = zip.read(buffer)) > 0) {
            sha.update(buffer, 0, n);
            size += n;
            if (to != null) {
              to.write(buffer, 0, n);
            }
          }
        }
        // Size and hash must both match. The hash is compared as lowercase hex, so an uppercase
        // stored sum never matches.
        if (size != expect.size || !toHex(sha.digest()).equals(expect.sha256)) {
          throw damaged("checksum mismatch for " + name, null);
        }
      }
      // Every entry read is already in files, so the only possible difference here is a declared
      // file that is absent from the zip.
      if (!seen.equals(secret.files.keySet())) {
        throw damaged("data files missing", null);
      }
      return new BackupFile$Opened(manifest, secret);
    } catch (ZipException e) {
      throw damaged("not a complete zip", e);
    } catch (IOException e) {
      throw new BackupException(5, "Backup could not be read", e);
    }
  }

  /** Read the current entry from the stream, refusing more than 64 KiB. */
  public static byte[] readBounded(ZipInputStream zip) throws BackupException, IOException {
    ByteArrayOutputStream to = new ByteArrayOutputStream();
    byte[] buffer = new byte[4 * 1024];
    int n;
    while ((n = zip.read(buffer)) > 0) {
      to.write(buffer, 0, n);
      // The size is checked after each write. Exactly 65,536 bytes is accepted, and at most one 4
      // KiB buffer beyond that is held before the throw.
      if (to.size() > MAX_ENTRY) {
        throw damaged("metadata too large", null);
      }
    }
    return to.toByteArray();
  }

  /**
   * Write a backup ZIP to {@code out}: {@code manifest.json}, then
   * {@code secret.bin}, then each data file, all without compression.
   *
   * @param out destination stream
   * @param manifest backup manifest
   * @param secret the encrypted secret block
   * @param files ordered map of zip entry name to source File
   */
  public static void write(
      OutputStream out, BackupFile$Manifest manifest, byte[] secret,
      LinkedHashMap<String, File> files)
      throws IOException {
    ZipOutputStream zip = new ZipOutputStream(out);
    // STORED is 0, used here as the deflate level. The data is not compressed, but entries stay
    // deflate entries, so no size or CRC has to be set in advance.
    zip.setLevel(ZipOutputStream.STORED);
    byte[] manifestJson = gson.e(manifest).getBytes(StandardCharsets.UTF_8);
    ZipEntry m = new ZipEntry("manifest.json");
    zip.putNextEntry(m);
    zip.write(manifestJson);
    zip.closeEntry();

    ZipEntry s = new ZipEntry("secret.bin");
    zip.putNextEntry(s);
    zip.write(secret);
    zip.closeEntry();

    byte[] buffer = new byte[64 * 1024];
    for (Map.Entry<String, File> e : files.entrySet()) {
      // Each key becomes an entry name and must match a key of the secret's files map, or open
      // rejects the backup.
      zip.putNextEntry(new ZipEntry(e.getKey()));
      try (InputStream in = new FileInputStream(e.getValue())) {
        int n;
        while ((n = in.read(buffer)) > 0) {
          zip.write(buffer, 0, n);
        }
      }
      zip.closeEntry();
    }
    // finish writes the zip directory but does not close out. Closing out is left to the caller.
    zip.finish();
    zip.flush();
  }
}
