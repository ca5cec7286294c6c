package app.users;

import app.api.Result;

/**
 * A unit of work that returns a Result, handed to UsersViewModel.runTask for the background
 * executor.
 */
public interface Task {
    Result run();
}
