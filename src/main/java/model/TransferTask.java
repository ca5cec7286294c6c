package model;

public final class TransferTask {
    public String key = "";
    public String mode = "";
    public String name = "";
    public long offset;
    public long length;
    public long createdAt;
    public String path = "";
    public String owner = "";
    public String ref = "";
    public String hash = "";
    /**
     * priority starts at 2 and status at "PENDING".
     */
    public int priority = 2;
    public String tag = "";
    public String message = "";
    public long retries;
    public String reason = "";
    public String label;
    public String source;
    public String target;
    public long totalBytes;
    public long doneBytes;
    public String url;
    public String token;
    public String status = "PENDING";
    /**
     * deadline is a boxed Long, so it may be null, and unboxing null throws.
     */
    public Long deadline;
    public long startedAt;
    public long updatedAt;
    public String error;
    /** total of the refund. */
    public long chunkSize;
}
