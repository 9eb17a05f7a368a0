/*
 * Runs a caller-supplied Supplier or Blocker while holding either the read or the write half of a
 * given ReadWriteLock, and returns the supplier's value where there is one. Each method takes the
 * lock before its try block and releases it in finally, so the lock is freed even when the
 * callback throws, and the exception still reaches the caller.
 */
package com.fenretix.utils.extentions;

import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.function.Supplier;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LockX {

    private static final ReadWriteLock LOCAL_READ_WRITE_LOCK = new ReentrantReadWriteLock(true);

    /**
     * With a standard ReadWriteLock, several threads may be inside read at once on the same lock,
     * while write waits for all of them and then excludes every other reader and writer.
     */
    public static <T> T read(ReadWriteLock locker, Supplier<T> supplier) {
        Lock readLock = locker.readLock();
        readLock.lock();
        try {
            return supplier.get();
        } finally {
            readLock.unlock();
        }
    }

    public static <T> void read(ReadWriteLock locker, Blocker blocker) {
        Lock readLock = locker.readLock();
        readLock.lock();
        try {
            blocker.block();
        } finally {
            readLock.unlock();
        }
    }

    public static <T> T write(ReadWriteLock locker, Supplier<T> supplier) {
        Lock writeLock = locker.writeLock();
        writeLock.lock();
        try {
            return supplier.get();
        } finally {
            writeLock.unlock();
        }
    }

    public static <T> void write(ReadWriteLock locker, Blocker blocker) {
        Lock writeLock = locker.writeLock();
        writeLock.lock();
        try {
            blocker.block();
        } finally {
            writeLock.unlock();
        }
    }
}
