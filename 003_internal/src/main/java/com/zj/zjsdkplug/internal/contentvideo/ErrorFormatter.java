/*
 * Joins a tag and the throwable's simple class name, so "-804_" and an IllegalStateException give
 * "-804_IllegalStateException". A null tag throws.
 */
package com.zj.zjsdkplug.internal.contentvideo;

public final class ErrorFormatter {
    public static String describeError(Throwable t, String tag) {
        return tag.concat(t.getClass().getSimpleName());
    }
}
