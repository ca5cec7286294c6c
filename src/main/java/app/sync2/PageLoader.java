/*
 * Turns a cursor label into the remote call for the next page.
 */
package app.sync2;

import retrofit2.Call;

public interface PageLoader {
    Call load(String str);
}
