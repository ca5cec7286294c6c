/*
 * Runs one operation against the AppContainer and reports its outcome as a Result.
 */
package app.users;

import app.result.Result;
import core.AppContainer;

public interface Action {
    Result execute(AppContainer container);
}
