/*
 * Mutable record of JSON text with name, remote and parent ids and timestamps; json starts "{}",
 * error null.
 */
package model;

public final class JsonRecord {
    public long version;
    public String key = "";
    public String name = "";
    public String remoteId = "";
    public String parentId = "";
    public long createdAt;
    public long updatedAt;
    public String json = "{}";
    public String error;
}
