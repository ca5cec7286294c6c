/*
 * Per-kind pull counts plus the error that stopped the pull, or null.
 */
package app.sync2;

import app.result.ApiError;

public final class PullStats {
    public int brandCount;
    public int categoryCount;
    public int customerCount;
    public ApiError result;
    public int productCount = 0;
    public int removedCount = 0;
}
