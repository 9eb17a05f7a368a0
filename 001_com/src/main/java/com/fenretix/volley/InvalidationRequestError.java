package com.fenretix.volley;

import com.android.volley.VolleyError;

/**
 * A synchronous call that got no answer within its time: neither listener of the request ran.
 */
public class InvalidationRequestError extends VolleyError {

    public InvalidationRequestError() {
        // Every such timeout carries this same message.
        super("request got no response in time");
    }
}
