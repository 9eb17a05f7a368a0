/*
 * Declares a no-argument source of a value, used by Lazy initializers.
 */
package com.fenretix.utils.function;

public interface Supplier<T> {
    T get();
}
