package com.selbelia.mpImSdk.Mqtt;

/**
 * Time-ordered 64-bit ids for outgoing messages (the seq that also serves as the local message id):
 * milliseconds since 2020-01-01 in the high bits, a 10-bit worker id and a 12-bit counter per
 * millisecond below, so ids from one device always grow.
 */
public class SnowflakeIdWorker {
    private static final long EPOCH = 1577836800000L;
    private static final long WORKER_BITS = 10L;
    private static final long SEQUENCE_BITS = 12L;
    /**
     * The low 12 bits are set, so the per-millisecond counter runs from 0 to 4095.
     */
    private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);

    private static volatile SnowflakeIdWorker instance;

    private final long workerId;
    private long lastTimestamp = -1L;
    private long sequence = 0L;

    public SnowflakeIdWorker(long workerId) {
        // Only the low 10 bits are kept, e.g. 1030 becomes 6.
        this.workerId = workerId & ~(-1L << WORKER_BITS);
    }

    public static SnowflakeIdWorker getInstance() {
        if (instance == null) {
            synchronized (SnowflakeIdWorker.class) {
                if (instance == null) {
                    // The worker id is drawn at random once per process, in 0..1023.
                    instance = new SnowflakeIdWorker(new java.util.Random().nextInt(1 << WORKER_BITS));
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent callers never receive the same id.
     */
    public synchronized long generateId() {
        long timestamp = System.currentTimeMillis();
        // If the clock moved back, the last timestamp is reused, so ids keep growing.
        if (timestamp < lastTimestamp) {
            timestamp = lastTimestamp;
        }
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            // The 4096th id in one millisecond wraps the counter to 0. The next millisecond is
            // borrowed instead of waited for.
            if (sequence == 0) {
                timestamp = lastTimestamp + 1;
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        // E.g. 1000 ms after EPOCH, worker 5, counter 3: (1000 << 22) | (5 << 12) | 3 = 4194304000
        // + 20480 + 3 = 4194324483.
        return ((timestamp - EPOCH) << (WORKER_BITS + SEQUENCE_BITS)) | (workerId << SEQUENCE_BITS) | sequence;
    }
}
