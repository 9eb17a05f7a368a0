package com.fenretix.volley.toolbox;

import com.android.volley.VolleyError;

/**
 * The task was cancelled before it delivered a result (a newer call with the same token, or dispose).
 */
public class CancelError extends VolleyError {

    public CancelError() {
        // Both causes carry this same message, so it cannot tell them apart.
        super("cancelled");
    }
}
