/*
 * A tree node for one business step. It pairs an EvokeCode with the EvokeBO handed to that step,
 * creates the step's RegisterService on first use, and carries a skip flag that the controller
 * checks when stepping.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;

public class BusinessNode extends BusinessBinaryTree.Node {
    /**
     * Defaults: the evoke may be updated, and the node is not an auth item.
     */
    public BusinessNode(EvokeCode evokeCode, EvokeBO evoke) {
        this.evokeCode = evokeCode;
        this.evoke = evoke;
        allowUpdateEvoke = true;
        isAuthItem = false;
    }
    public BusinessNode(EvokeCode evokeCode, EvokeBO evoke, boolean allowUpdateEvoke, boolean isAuthItem) {
        this.evokeCode = evokeCode;
        this.evoke = evoke;
        this.allowUpdateEvoke = allowUpdateEvoke;
        this.isAuthItem = isAuthItem;
    }

    private final EvokeCode evokeCode;

    private final boolean allowUpdateEvoke;
    private final boolean isAuthItem;
    private EvokeBO evoke;

    private RegisterService bizService;
    private boolean skipNode;

    /**
     * Synchronized so that concurrent first calls create a single instance. Returns null when the
     * code has no service class or creation fails; a failure is printed and retried on the next
     * call.
     */
    public synchronized RegisterService getBizService() {
        //初始化业务
        if (this.bizService == null) {
            Class<? extends RegisterService> serviceClass = this.evokeCode.getServiceClass();
            if (serviceClass != null) {
                try {
                    this.bizService = serviceClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bizService;
    }

    public EvokeBO getEvoke() {
        return evoke;
    }

    public EvokeCode getEvokeCode() {
        return evokeCode;
    }

    public boolean isAuthItem() {
        return isAuthItem;
    }

    public boolean isSkipNode() {
        return skipNode;
    }

    public void setEvoke(EvokeBO evoke) {
        // Silently ignored for nodes built with allowUpdateEvoke false.
        if (allowUpdateEvoke) {
            this.evoke = evoke;
        }
    }

    public void setSkipNode(boolean skipNode) {
        this.skipNode = skipNode;
    }
}
