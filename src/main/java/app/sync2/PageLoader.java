package app.sync2;

import call.ApiCall;

/**
 * Starts the request for the page of changes that follows the given cursor.
 */
public interface PageLoader {
    ApiCall load(String str);
}
