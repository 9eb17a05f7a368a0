/*
 * Declares a mapping from two inputs to one result, used for Delegates veto checks.
 */
package com.fenretix.utils.function;

public interface Function1<T1, T2, R> {
    R apply(T1 t1, T2 t2);
}
