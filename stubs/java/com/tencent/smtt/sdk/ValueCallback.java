// Stand-in for the Tencent X5 browser SDK value callback (com.tencent.smtt.sdk.ValueCallback), the system one under X5's name.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
