/*
 * Holds one value and routes each write through beforeChange and afterChange, which subclasses
 * override to veto or react; the default hooks accept all writes and do nothing.
 */
package com.fenretix.utils.property;

public class ObservableProperty<T> implements ReadWriteProperty<T> {

    private volatile T value;

    public ObservableProperty(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public synchronized void setValue(T value) {
        T oldValue = this.value;
        if (!beforeChange(oldValue, value)) {
            return;
        }
        this.value = value;
        afterChange(oldValue, value);
    }

    @SuppressWarnings("all")
    public void afterChange(T oldProperty, T newProperty) {

    }

    @SuppressWarnings("all")
    public boolean beforeChange(T oldProperty, T newProperty) {
        return true;
    }
}
