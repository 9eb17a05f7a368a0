/*
 * Result type carrying an authorization code and state in public fields.
 */
package app.auth.result;

public class TokenResult extends ResultBase {
    public String authCode;
    public String state;

}
