/*
 * Applies one page and returns the count to add to totals.
 */
package app.sync2;

import com.taldavo.android.data.remote.Dto;

public interface PageProcessor {
    int processPage(Dto.Page page);
}
