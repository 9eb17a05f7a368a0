/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent.common.type;

/** Pixel layouts of input frames. */
public enum PixelFormat {
    NV21
}
