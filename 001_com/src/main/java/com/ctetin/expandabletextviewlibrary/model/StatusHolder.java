/*
 * Lets an object expose a StatusType that callers can read and replace.
 */
package com.ctetin.expandabletextviewlibrary.model;

import com.ctetin.expandabletextviewlibrary.app.StatusType;

public interface StatusHolder {
    public void setStatus(StatusType status);
    public StatusType getStatus();
}
