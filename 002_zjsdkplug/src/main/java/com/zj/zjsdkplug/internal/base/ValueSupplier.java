/*
 * Supplies one value on demand through get, taking no argument.
 */
package com.zj.zjsdkplug.internal.base;

public interface ValueSupplier<T> {

    T get();
}
