package compat;

/**
 * The back-callback delegate material's MaterialBackOrchestrator picks on API 33
 * (OnBackInvokedCallback, no back progress).
 */
public class Api33Impl {
}
