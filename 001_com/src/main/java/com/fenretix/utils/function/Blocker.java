/*
 * Declares a callback that takes no argument and returns nothing.
 */
package com.fenretix.utils.function;

public interface Blocker {
    void block();
}
