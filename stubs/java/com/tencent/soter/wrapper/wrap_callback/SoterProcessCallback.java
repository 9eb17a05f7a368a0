// Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback): the result of a Soter step.
package com.tencent.soter.wrapper.wrap_callback;

public interface SoterProcessCallback<T extends SoterProcessResultBase> {
    void onResult(T result);
}
