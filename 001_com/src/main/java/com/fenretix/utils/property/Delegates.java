/*
 * Wraps a single value behind getValue and setValue, forwarding every write through an
 * ObservableProperty whose hooks are replaced by an optional veto function and an optional
 * observer. A write first asks the veto function with the old and new value; if it returns false
 * the stored value stays unchanged and the observer is not called. Without a veto function every
 * write is accepted, and without an observer nothing runs after the write.
 */
package com.fenretix.utils.property;

import com.fenretix.utils.annotation.Description;
import com.fenretix.utils.function.Consumer1;
import com.fenretix.utils.function.Function1;
import com.fenretix.utils.function.Supplier;

@Description(lines = {
        "字段属Setter选择处理器",
        "可以在字段写入前/后进行额外逻辑处理",
        "写入前：根据条件可允许/拒绝写入",
        "写入后：写入后根据条件可以触发其它逻辑"
})
public class Delegates<T> implements ReadWriteProperty<T> {

    private final ObservableProperty<T> observableProperty;

    // Takes the starting value from a supplier that is called once, here in the constructor; a
    // null supplier throws NullPointerException before any property exists.
    public Delegates(Supplier<T> initialValue, Function1<T, T, Boolean> vetoable, Consumer1<T, T> observable) {
        if (initialValue == null) {
            throw new NullPointerException("initialValue cannot be 'null'.");
        }
        observableProperty = new ObservableProperty<T>(initialValue.get()) {
            @Override
            public boolean beforeChange(T oldProperty, T newProperty) {
                // The Boolean result is unboxed, so a veto function that returns null makes
                // setValue throw NullPointerException.
                if (vetoable != null) {
                    return vetoable.apply(oldProperty, newProperty);
                }
                return super.beforeChange(oldProperty, newProperty);
            }

            @Override
            public void afterChange(T oldProperty, T newProperty) {
                // The observer runs after the new value is stored, while the synchronized setValue
                // still holds the property's lock.
                if (observable != null) {
                    observable.accept(oldProperty, newProperty);
                } else {
                    super.afterChange(oldProperty, newProperty);
                }
            }
        };
    }

    public Delegates(T initialValue) {
        this(initialValue, null, null);
    }

    public Delegates(T initialValue, Consumer1<T, T> observable) {
        this(initialValue, null, observable);
    }

    public Delegates(T initialValue, Function1<T, T, Boolean> vetoable) {
        this(initialValue, vetoable, null);
    }

    // Same hook wiring as the supplier form, but the value is taken directly and may be null.
    public Delegates(T initialValue, Function1<T, T, Boolean> vetoable, Consumer1<T, T> observable) {
        observableProperty = new ObservableProperty<T>(initialValue) {
            @Override
            public boolean beforeChange(T oldProperty, T newProperty) {
                if (vetoable != null) {
                    return vetoable.apply(oldProperty, newProperty);
                }
                return super.beforeChange(oldProperty, newProperty);
            }

            @Override
            public void afterChange(T oldProperty, T newProperty) {
                if (observable != null) {
                    observable.accept(oldProperty, newProperty);
                } else {
                    super.afterChange(oldProperty, newProperty);
                }
            }
        };
    }

    @Override
    public T getValue() {
        return observableProperty.getValue();
    }

    @Override
    public void setValue(T value) {
        observableProperty.setValue(value);
    }
}
