/*
 * Declares a mapping from one input value to a result value.
 */
package com.fenretix.utils.function;

public interface Function<T, R> {
    R apply(T t);
}
