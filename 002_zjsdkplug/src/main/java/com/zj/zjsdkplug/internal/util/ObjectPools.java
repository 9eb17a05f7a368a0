/*
 * Provides fixed-capacity object pools that reuse instances instead of allocating new ones.
 * SimplePool keeps released instances in an array used as a stack. SynchronizedPool wraps the same
 * acquire and release under one lock so several threads can share a pool.
 */
package com.zj.zjsdkplug.internal.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class ObjectPools {

    private ObjectPools(){}

    public static interface Pool<T> {

        /**
         * takes an instance from the pool, or null if the pool is empty
         */
        @Nullable
        public T acquire();

        /**
         * puts an instance into the pool, returns false if the pool is full
         */
        public boolean release(@NonNull T instance);
    }

    public static class SimplePool<T> implements Pool<T>{

        /**
         * Slots 0 to size-1 hold pooled instances; the rest are null.
         */
        private final Object[] pool;

        private int size;

        public SimplePool(int maxPoolSize){
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        /**
         * Compares by identity with a linear scan over the stored entries only.
         */
        private boolean contains(@NonNull T instance) {
            for (int i = 0; i < size; i++) {
                if (pool[i] == instance) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public T acquire() {
            if (size > 0){
                // Last in, first out: the most recently released instance is returned first, and
                // its slot is nulled so the pool holds no extra reference.
                final int lastPoolIndex = size - 1;
                T instance = (T)pool[lastPoolIndex];
                pool[lastPoolIndex] = null;
                size--;
                return instance;
            }
            return null;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // Releasing the same instance twice throws, even when the pool is full.
            if (contains(instance)) {
                throw new IllegalStateException("Already in the pool!");
            }
            if (size < pool.length) {
                pool[size] = instance;
                size++;
                return true;
            }
            // When full, the instance is not kept and the caller may discard it.
            return false;
        }
    }

    public static class SynchronizedPool<T> extends SimplePool<T> {
        /**
         * A private lock object, so outside code that synchronizes on the pool itself does not
         * contend with acquire or release.
         */
        private final Object lock = new Object();

        public SynchronizedPool(int maxPoolSize){
            super(maxPoolSize);
        }

        @Override
        public T acquire() {
            synchronized (lock) {
                return super.acquire();
            }
        }

        @Override
        public boolean release(@NonNull T instance) {
            synchronized (lock) {
                return super.release(instance);
            }
        }
    }
}
