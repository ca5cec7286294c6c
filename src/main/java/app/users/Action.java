package app.users;

import app.api.Result;
import app.di.AppContainer;

/**
 * Work run against the app container that returns a Result. SaveRoleAction is one implementation.
 */
public interface Action {
    Result execute(AppContainer container);
}
