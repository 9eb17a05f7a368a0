/*
 * Runs business steps in the in-order sequence of a BusinessBinaryTree, using its own
 * NextPrevIterator as the cursor and starting the RegisterService of each node it reaches. Every
 * step and mutation goes through handlerPost, so the work runs on the Looper thread that built the
 * controller, inline when the caller is already on it. After each structural change the cursor is
 * replaced by a fresh iterator at -1, so the next nextBusiness starts again from the first node in
 * order. Both constructors start the first step at once.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.os.Handler;
import android.os.Looper;

import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.utils.extentions.ListX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class BusinessControllerImpl implements BusinessController {
    private final BusinessBinaryTree<BusinessNode> binaryTree;
    private BusinessBinaryTree.NextPrevIterator<BusinessNode> businessItr;
    /**
     * Bound to the constructing thread's Looper, so that thread must have one.
     */
    private final Handler handler = new Handler(Looper.myLooper());

    public BusinessControllerImpl(BusinessBinaryTree<BusinessNode> binaryTree) {
        this.binaryTree = binaryTree;
        this.businessItr = binaryTree.iterator();
        // Runs inline, because the constructor is on the handler's own thread.
        nextBusiness();
    }

    public BusinessControllerImpl(Collection<BusinessNode> businessList) {
        this.binaryTree = new BusinessBinaryTree<>(businessList);
        this.businessItr = binaryTree.iterator();
        nextBusiness();
    }

    /**
     * Runs the task at once on the handler's Looper thread and queues it otherwise, so effects are
     * synchronous only for callers on that thread.
     */
    private void handlerPost(Runnable runnable) {
        if (handler != null && runnable != null) {
            if (handler.getLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    }

    /**
     * dispose
     */
    @Override
    public void dispose() {
        // Finishes every activity class listed by any node's EvokeCode, then empties the tree and
        // drops the cursor. After that, hasNextBusiness and hasPrevBusiness return false and
        // stepping does nothing.
        handlerPost(() -> {
            //获取要关闭的activity
            Iterator<BusinessNode> itr = binaryTree.iterator();
            List<Class<?>> classList = new ArrayList<>();
            while (true) {
                if (!itr.hasNext()) break;
                BusinessNode leaf = itr.next();
                classList.addAll(Arrays.asList(leaf.getEvokeCode().getClasses()));
            }

            //删除不再使用的activity栈
            WbxContext.getInstance().finishActivity(classList.toArray(new Class[0]));

            //删除栈参数
            binaryTree.removeAll();

            //删除游标
            businessItr = null;
        });
    }

    @Override
    public BusinessBinaryTree.NextPrevIterator<BusinessNode> getBusinessIterator() {
        // Returns a new snapshot iterator, separate from the controller's own cursor.
        return binaryTree.iterator();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * 获取原始参数
     */
    @Override
    public EvokeBO getOriginEvoke() {
        // Reads the root node, so on an empty tree this throws NullPointerException.
        return binaryTree.getWithRoot().getEvoke();
    }

    /**
     * 获取初始业务
     */
    @Override
    public EvokeCode getOriginEvokeCode() {
        return binaryTree.getWithRoot().getEvokeCode();
    }

    /**
     * 是否存在下一个的业务
     */
    @Override
    public boolean hasNextBusiness() {
        // The cursor is null after dispose.
        if (businessItr == null) {
            return false;
        } else {
            return businessItr.hasNext();
        }
    }

    /**
     * 是否存在上一个的业务
     */
    @Override
    public boolean hasPrevBusiness() {
        if (businessItr == null) {
            return false;
        } else {
            return businessItr.hasPrev();
        }
    }

    /**
     * 执行下一个业务
     */
    @Override
    public void nextBusiness() {
        handlerPost(() -> {
            if (hasNextBusiness()) {
                BusinessNode businessNode = businessItr.next();
                //自动剪枝
                if (businessNode.isSkipNode()) {
                    // The recursive call runs inline on the handler thread, so a run of skipped
                    // nodes is crossed in one pass.
                    nextBusiness();
                } else {
                    // Hands this controller and the node to the node's lazily created service,
                    // then starts the step.
                    RegisterService biz = businessNode.getBizService().register(this, businessNode);

                    //开始业务
                    biz.handleBusiness();
                }
            }
        });
    }

    /**
     * 执行上一个业务
     */
    @Override
    public void prevBusiness(boolean doIt) {
        handlerPost(() -> {
            if (hasPrevBusiness()) {
                BusinessNode businessNode = businessItr.prev();
                //自动剪枝
                if (businessNode.isSkipNode()) {
                    // Skipped nodes are passed over; with doIt false the cursor just moves back
                    // without running the step.
                    prevBusiness(doIt);
                } else if (doIt) {
                    RegisterService biz = businessNode.getBizService().register(this, businessNode);

                    //开始业务
                    biz.handleBusiness();
                }
            }
        });
    }

    /**
     * 压入业务流
     */
    @Override
    public void push(Collection<EvokeCode> businessList, EvokeBO bo, EvokeCode afterThat) {
        handlerPost(() -> {
            //参数处理
            List<BusinessNode> businessNodeList = ListX.map(businessList, businessCode -> new BusinessNode(businessCode, bo));

            //填入这些流
            if (afterThat != null) {
                // Anchors on the first node whose EvokeCode is the same instance as afterThat. The
                // first new node becomes its left child, replacing any, and the rest chain to the
                // right, so they run just before afterThat. Example: A→B with [X, Y] after A gives
                // the order X, Y, A, B.
                binaryTree.push(businessNodeList, false, businessNode -> businessNode.getEvokeCode() == afterThat);
            } else {
                //填入根节点
                binaryTree.push(businessNodeList, false, null);
            }

            //跟随新流动
            businessItr = binaryTree.iterator();
        });
    }

    /**
     * 删除业务
     */
    @Override
    public void removeBusiness(EvokeCode businessCode) {
        handlerPost(() -> {
            binaryTree.remove(businessNode -> businessNode.getEvokeCode() == businessCode);

            //跟随新流动
            businessItr = binaryTree.iterator();
        });
    }

    @Override
    public void removeLeftBranchBusiness(EvokeCode business) {
        handlerPost(() -> {
            // The branch is read before it is cut off so its activity classes can still be listed.
            // An empty list means the match is on the root's right chain, where removeLeftBranch
            // cuts nothing. Only nodes on the branch's right chain are listed, not left subtrees
            // hanging from them.
            LinkedList<BusinessNode> leftBranchList = binaryTree.getLeftBranchList(businessNode -> businessNode.getEvokeCode() == business);
            if (leftBranchList == null) return;

            binaryTree.removeLeftBranch(businessNode -> businessNode.getEvokeCode() == business);

            //跟随新流动
            businessItr = binaryTree.iterator();

            //删除不再使用的activity栈
            List<Class<?>> classList = new ArrayList<>();
            for (BusinessNode businessNode : leftBranchList) {
                classList.addAll(Arrays.asList(businessNode.getEvokeCode().getClasses()));
            }
            WbxContext.getInstance().finishActivity(classList.toArray(new Class[0]));
        });
    }

    @Override
    public void setSkipNode(EvokeCode business) {
        handlerPost(() -> {
            BusinessNode businessNode = binaryTree.get(businessNode1 -> businessNode1.getEvokeCode() == business);
            if (businessNode != null) {
                // Marked nodes stay in the tree; nextBusiness and prevBusiness pass over them.
                businessNode.setSkipNode(true);
            }
        });
    }

    @Override
    public void updateBranchEvoke(EvokeCode businesses, EvokeBO evoke) {
        handlerPost(() -> {
            // Updates the branch top and its right chain. Nodes built with allowUpdateEvoke false
            // keep their old BO.
            LinkedList<BusinessNode> linkedList = binaryTree.getBranchList(businessNode -> businessNode.getEvokeCode() == businesses);
            if (linkedList == null) return;
            for (BusinessNode businessNode : linkedList) {
                businessNode.setEvoke(evoke);
            }
        });
    }

    @Override
    public void updateCheckoutCounterEvoke(EvokeBO evoke) {
        handlerPost(() -> {
            // Only the first pre-order node whose code reports isCashCounterBiz is updated.
            BusinessNode businessNode = binaryTree.get(businessNode1 -> businessNode1.getEvokeCode().isCashCounterBiz());
            if (businessNode != null) {
                businessNode.setEvoke(evoke);
            }
        });
    }
}
