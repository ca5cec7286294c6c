/*
 * Mutable record holding byte arrays cipher and mac, with iv, salt and iterations, plus lifecycle
 * stamps, flags and usage counters. location starts as LOCAL and active as true.
 */
package model;

public final class EncryptedRecord {
    public long createdAt;
    public long expiresAt;
    public int version;
    public String key = "";
    public String salt;
    public String owner;
    public String name = "";
    public String iv;
    public String path = "";
    public String label;
    public byte[] cipher;
    public byte[] mac;
    public int iterations;
    public String location = "LOCAL";
    public boolean active = true;
    public boolean compressed;
    public boolean signed;
    public boolean locked;
    public boolean deleted;
    public Integer keyId;
    public long lastUsed;
    public long useCount;

    /**
     * The constant is on the left, so a null location gives false instead of throwing. The match
     * is exact and case-sensitive, so "backend" gives false.
     */
    public final boolean isBackendOnly() {
        return "BACKEND".equals(location);
    }
}
