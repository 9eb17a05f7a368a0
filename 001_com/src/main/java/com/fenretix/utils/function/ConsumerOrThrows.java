/*
 * Declares a one-value callback with no result that may throw checked exceptions.
 */
package com.fenretix.utils.function;

public interface ConsumerOrThrows<T> {
    void accept(T t) throws Exception;
}
