/*
 * Computes a value on the first getValue call, using double-checked locking so concurrent callers
 * do not run the initializer twice, then drops the initializer. The SYMBOL class object marks the
 * not-yet-computed state, so null is a valid stored result. dispose runs an optional cleanup
 * supplier once and clears the value and initializer.
 */
package com.fenretix.utils.property;

import com.fenretix.utils.annotation.Description;
import com.fenretix.utils.function.Supplier;

@Description(lines = {
        "字段属性懒加载",
        "当字段属性触发Getter的时候才会被实例"
})
public final class Lazy<T> {

    // SYMBOL.class is the unset marker; any other content, including null, counts as computed.
    private volatile Object value = SYMBOL.class;
    private volatile Supplier<T> initializer;
    private volatile Supplier<Object> dispose;
    private final Object lock;

    public Lazy(Supplier<T> initializer) {
        this(initializer, null, null);
    }

    public Lazy(Supplier<T> initializer, Supplier<Object> dispose) {
        this(initializer, dispose, null);
    }

    public Lazy(Supplier<T> initializer, Supplier<Object> dispose, Object lock) {
        this.initializer = initializer;
        this.dispose = dispose;
        // Without a lock object, the instance itself is the monitor.
        this.lock = lock == null ? this : lock;
    }

    public void dispose() {
        if (dispose != null) {
            dispose.get();
            dispose = null;
        }
        value = null;
        initializer = null;
    }

    public T getValue() {
        if (value != SYMBOL.class) {
            return (T) value;
        }

        if (value == SYMBOL.class) {
            synchronized (lock) {
                // Rechecked under the lock so a thread that waited does not run the initializer
                // again.
                if (value == SYMBOL.class) {
                    value = initializer.get();
                    initializer = null;
                }
            }
        }
        return (T) value;
    }

    public boolean isDispose() {
        return dispose == null && value == null && initializer == null;
    }

    public boolean isInitialized() {
        return this.value != SYMBOL.class;
    }

    public static final class SYMBOL {
        private SYMBOL() {
        }
    }
}
