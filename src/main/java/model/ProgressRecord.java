package model;

public final class ProgressRecord {
    public long startedAt;
    public String key = "";
    public String name = "";
    public String path = "";
    /**
     * Both byte counts start at zero, and nothing here keeps done within total.
     */
    public long bytesDone;
    public long bytesTotal;
    public long finishedAt;
    public String error;
}
