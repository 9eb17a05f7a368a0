/*
 * Result type carrying a failure message in a public, mutable field.
 */
package app.auth.result;

/**
 * error status
 */

public class ErrorResult extends ResultBase {
    public String message;
}
