/*
 * A single callback that receives an ad state value constrained by the AdStateType annotation.
 */
package com.zj.zjsdkplug.internal.ad2;

import com.zj.zjsdkplug.internal.state.AdStateType;

public interface AdStatusListener {

    void onStateChanged(@AdStateType int state);
}
