/*
 * Declares a one-input mapping to a result that may throw checked exceptions.
 */
package com.fenretix.utils.function;

public interface FunctionOrThrows<T, R> {
    R apply(T t) throws Exception;
}
