/*
 * Declares a mapping from three input values to one result value.
 */
package com.fenretix.utils.function;

public interface Function2<T1, T2, T3, R> {
    R apply(T1 t1, T2 t2, T3 t3);
}
