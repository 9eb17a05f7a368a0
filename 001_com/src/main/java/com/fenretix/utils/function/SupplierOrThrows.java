/*
 * Declares a no-argument value source that may throw, used by LazyOrThrows.
 */
package com.fenretix.utils.function;

public interface SupplierOrThrows<T> {
    T get() throws Exception;
}
