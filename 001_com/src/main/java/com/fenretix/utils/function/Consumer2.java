/*
 * Declares a callback that takes three values and returns no result.
 */
package com.fenretix.utils.function;

public interface Consumer2<T1, T2, T3> {
    void accept(T1 t1, T2 t2, T3 t3);
}
