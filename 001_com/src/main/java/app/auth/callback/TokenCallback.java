/*
 * Abstract base that binds the callback contract to TokenResult without implementing any method.
 */
package app.auth.callback;

import app.auth.result.TokenResult;

public abstract  class TokenCallback implements ResultCallback<TokenResult> {
}
