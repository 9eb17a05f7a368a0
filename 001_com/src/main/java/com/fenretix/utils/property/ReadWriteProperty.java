/*
 * Declares a readable and writable value, implemented by Delegates and ObservableProperty.
 */
package com.fenretix.utils.property;

public interface ReadWriteProperty<T> {

    T getValue();

    void setValue(T t);
}
