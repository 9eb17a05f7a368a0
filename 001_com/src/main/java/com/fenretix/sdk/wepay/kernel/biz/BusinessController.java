/*
 * Declares the controls for a flow of business steps held as BusinessNode entries in a
 * BusinessBinaryTree and addressed by EvokeCode. Callers can step forward and back, add, remove or
 * skip steps, update the EvokeBO carried by a step, its branch or the checkout counter, and
 * dispose of the flow. The Handler returned is the one whose thread the implementation works on.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.os.Handler;

import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;

import java.util.Collection;

public interface BusinessController {
    /**
     * dispose
     */
    void dispose();

    /**
     * 获取业务二叉树的迭代器
     */
    BusinessBinaryTree.NextPrevIterator<BusinessNode> getBusinessIterator();

    /**
     * 获取当前操作线程的handler
     */
    Handler getHandler();

    /**
     * 获取原始参数
     */
    EvokeBO getOriginEvoke();

    /**
     * 获取初始业务
     */
    EvokeCode getOriginEvokeCode();

    /**
     * 是否存在下一个的业务
     */
    boolean hasNextBusiness();

    /**
     * 是否存在上一个的业务
     */
    boolean hasPrevBusiness();

    /**
     * 执行下一个业务
     */
    void nextBusiness();

    /**
     * 执行上一个业务
     */
    void prevBusiness(boolean doIt);

    /**
     * 压入业务流
     */
    void push(Collection<EvokeCode> businessList, EvokeBO bo, EvokeCode afterThat);

    /**
     * 删除业务
     */
    void removeBusiness(EvokeCode business);

    /**
     * 删除业务下的所有左分支节点
     */
    void removeLeftBranchBusiness(EvokeCode business);

    /**
     * 设置跳过的节点
     */
    void setSkipNode(EvokeCode business);

    /**
     * 更新分支bo
     */
    void updateBranchEvoke(EvokeCode businesses, EvokeBO evoke);

    /**
     * 更新收银台bo
     */
    void updateCheckoutCounterEvoke(EvokeBO evoke);
}
