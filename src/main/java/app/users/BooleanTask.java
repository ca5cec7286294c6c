/*
 * Callback contract for work that runs and returns a boolean result.
 */
package app.users;

public interface BooleanTask { boolean run(); }
