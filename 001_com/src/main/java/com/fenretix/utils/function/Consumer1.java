/*
 * Declares a callback that takes two values and returns no result.
 */
package com.fenretix.utils.function;

public interface Consumer1<T1, T2> {
    void accept(T1 t1, T2 t2);
}
