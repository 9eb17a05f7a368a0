// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry) request base (com.tencent.mm.sdk.modelbase.BaseReq).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
