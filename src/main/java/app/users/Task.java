package app.users;

import app.result.Result;

/**
 * A unit of work that returns a Result, handed to UsersViewModel.runTask for the background
 * executor. Also known as UserFlagTask/UserAction work (SuperAdminTask, PasswordResetTask2).
 */
public interface Task {
    Result perform();
}
