/*
 * Performs the same lazy, lock-guarded one-time computation as Lazy, but the initializer and
 * cleanup may throw checked exceptions. getValue passes an initializer exception to its caller and
 * leaves the unset marker and initializer in place, so a later call tries again. dispose catches
 * and prints a cleanup exception, then clears the value and initializer regardless.
 */
package com.fenretix.utils.property;

import com.fenretix.utils.annotation.Description;
import com.fenretix.utils.function.SupplierOrThrows;

@Description(lines = {
        "字段属性懒加载",
        "与Lazy一样，但是增加了异常抛出处理",
        "当字段属性触发Getter的时候才会被实例"
})
public final class LazyOrThrows<T> {

    private volatile Object value = SYMBOL.class;
    private volatile SupplierOrThrows<T> initializer;
    private SupplierOrThrows<Object> dispose;
    private final Object lock;

    public LazyOrThrows(SupplierOrThrows<T> initializer) {
        this(initializer, null, null);
    }

    public LazyOrThrows(SupplierOrThrows<T> initializer, SupplierOrThrows<Object> dispose) {
        this(initializer, dispose, null);
    }

    public LazyOrThrows(SupplierOrThrows<T> initializer, SupplierOrThrows<Object> dispose, Object lock) {
        this.initializer = initializer;
        this.dispose = dispose;
        this.lock = lock == null ? this : lock;
    }

    public void dispose() {
        try {
            if (dispose != null) {
                dispose.get();
                // Cleared only after a successful run, so a cleanup that threw stays set and
                // isDispose then reports false.
                dispose = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            value = null;
            initializer = null;
        }
    }

    public T getValue() throws Exception {
        if (value != SYMBOL.class) {
            return (T) value;
        }

        if (value == SYMBOL.class) {
            synchronized (lock) {
                // The second check under the lock keeps threads that waited from running the
                // initializer again.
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
