package compat;

/**
 * The back-callback delegate material's MaterialBackOrchestrator picks on API 34 and newer
 * (OnBackAnimationCallback, with back progress).
 */
public final class Api34Impl extends Api33Impl {
}
