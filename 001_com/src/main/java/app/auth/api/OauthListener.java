package app.auth.api;

/**
 * Marks the types of the OAuth authorization flow (its callback and its result).
 */
public interface OauthListener {
}
