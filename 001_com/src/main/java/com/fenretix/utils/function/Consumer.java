/*
 * Declares a callback that takes one value and returns no result.
 */
package com.fenretix.utils.function;

public interface Consumer<T> {
    void accept(T t);
}
