/*
 * Declares a callback that takes four values and returns no result.
 */
package com.fenretix.utils.function;

public interface Consumer3<T1, T2, T3, T4> {
    void accept(T1 t1, T2 t2, T3 t3, T4 t4);
}
