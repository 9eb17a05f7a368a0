/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent.common.type;

/** A model file, the code reported when it is missing, and whether it may be left out. */
public final class ModelType {
    private final String path;
    private final ResultCode missingCode;
    private final boolean optional;

    public ModelType(String path, ResultCode missingCode) {
        this(path, missingCode, false);
    }

    public ModelType(String path, ResultCode missingCode, boolean optional) {
        this.path = path;
        this.missingCode = missingCode;
        this.optional = optional;
    }

    public String getPath() {
        return path;
    }

    public ResultCode getMissingCode() {
        return missingCode;
    }

    public boolean isOptional() {
        return optional;
    }
}
