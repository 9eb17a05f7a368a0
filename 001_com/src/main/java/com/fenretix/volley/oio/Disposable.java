/*
 * A resource that can be destroyed and asked whether it already was.
 */
package com.fenretix.volley.oio;

public interface Disposable {

    /**
     * 是否已经销毁
     */
    boolean isDispose();

    /**
     * 销毁
     */
    void dispose();

}
