/*
 * Holds business nodes in a linked binary tree, where each node keeps its parent, left and right
 * pointers, and offers lookups, splices and removals chosen by a caller-supplied predicate.
 * Predicate lookups search depth first in pre-order (node, then left, then right) and act on the
 * first match. queue produces the in-order sequence reversed, so peek and poll act on the last
 * in-order node, while the iterator reverses a snapshot back to walk it forwards and backwards.
 * Structural changes bump modCount, which queue and the iterator compare to detect changes made in
 * between. Nodes added as a list are chained through right children.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.fenretix.utils.function.Function;

import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Spliterator;
import java.util.function.Consumer;

/**
 * 业务二叉树
 */
@SuppressWarnings({"UnusedReturnValue", "unused"})
public class BusinessBinaryTree<E extends BusinessBinaryTree.Node> implements Iterable<E> {
    // Counts structural changes. It is bumped by the list constructors, offer, insert,
    // insertToRoot on a non-empty tree, poll when it removes a node, push when it creates a root,
    // remove, removeAll and replace. removeLeftBranch and insertToRoot on an empty tree leave it
    // unchanged, so an open iterator does not throw after those.
    public transient int modCount = 0;

    //根
    private transient volatile Node rootNode;

    // Takes the given node, with any children already linked to it, as the whole tree; modCount
    // stays 0.
    public BusinessBinaryTree(E rootNode) {
        this.rootNode = rootNode;
    }

    // Copies the collection because the queue constructor empties the list it is given.
    public BusinessBinaryTree(Collection<E> collection) {
        this(new LinkedList<>(collection));
    }

    // Builds a right-leaning chain: the first node becomes the root and each later node becomes
    // the right child of the one before. For example, [A, B, C] gives A.right = B and B.right = C.
    // The queue is drained, and a null element ends the loop early.
    public BusinessBinaryTree(LinkedList<E> queue) {
        Node lastNode = null;
        while (queue.peekFirst() != null) {
            Node currentNode = queue.pollFirst();

            if (rootNode == null) {
                //根节点
                rootNode = currentNode;
                //填入根节点后加1
                modCount++;
            } else {
                //非根节点, 父节点为上一个节点
                offer(lastNode, currentNode, true);
            }

            lastNode = currentNode;
        }
    }

    /**
     * 通过算法获取元素
     */
    private Node get(Node currentNode, Function<E, Boolean> condition) {
        //根节点为空退出
        if (currentNode == null) return null;
        //条件为空退出
        if (condition == null) return null;
        //找到元素
        if (condition.apply((E) currentNode)) return currentNode;

        //左节点查找
        Node leftResult = get(currentNode.getLeftChild(), condition);
        //左节点中找到元素
        if (leftResult != null) return leftResult;

        //右节点查找
        Node rightResult = get(currentNode.getRightChild(), condition);
        //右节点找到元素
        return (rightResult != null) ? rightResult : null;
    }

    /**
     * 递归求树的深度
     */
    private int height(Node node) {
        //节点为空返回0
        if (node == null) return 0;
        //计算左子树和右子树的深度
        int leftHeight = height(node.getLeftChild());
        int rightHeight = height(node.getRightChild());
        //返回最大深度, +1是加根节点
        return Math.max(leftHeight, rightHeight) + 1;
    }

    /**
     * 中序遍历二叉树
     */
    private void middleOrder(Node node, LinkedList<E> queue) {
        if (node == null) return;
        middleOrder(node.getLeftChild(), queue);
        // push adds at the head, so the list ends up in reverse in-order. For example, a right
        // chain A→B→C yields [C, B, A].
        queue.push((E) node);
        middleOrder(node.getRightChild(), queue);
    }

    /**
     * 填入
     */
    private synchronized boolean offer(Node parentNode, Node childNode, boolean insertRight) {
        //检查参数是否可用
        if (parentNode == null) return false;

        //判断插入方式
        if (insertRight) {
            //向右插入
            parentNode.rightChild = childNode;
        } else {
            //向左插入
            parentNode.leftChild = childNode;
        }

        //设置填入节点的父亲
        childNode.parent = parentNode;

        //填入节点后加1
        modCount++;

        //填入完成
        return true;
    }

    // An empty subtree counts 0, so an empty tree has size 0.
    private int size(Node node) {
        return (node != null) ? (1 + size(node.leftChild) + size(node.rightChild)) : 0;
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.N)
    public void forEach(@NonNull Consumer<? super E> action) {
        // Walks the reversed in-order list from queue, so the order is opposite to iterator(). For
        // A→B→C the action sees C, then B, then A.
        queue(rootNode).forEach(action);
    }

    /**
     * 通过算法获取元素
     */
    public E get(Function<E, Boolean> condition) {
        // Returns the first pre-order match, or null for an empty tree, a null condition or no
        // match. The cast assumes every node in the tree is an E.
        return (E) get(rootNode, condition);
    }

    /**
     * 获取分支节点下的所有分支节点
     */
    public LinkedList<E> getBranchList(@NonNull Function<E, Boolean> condition) {
        Node targetNode = get(condition);
        // Null means no node matched; otherwise the list holds at least the top of the branch.
        if (targetNode == null) return null;

        // Climbs while the current node is a right child, stopping at a node that is its parent's
        // left child or at the root.
        Node leaf = targetNode;
        while (true) {
            Node parentNode = leaf.parent;
            if (parentNode == null) {
                break;
            }
            if (parentNode.leftChild == leaf) {
                break;
            } else {
                leaf = parentNode;
            }
        }

        // Each right child is pushed to the head, so the list runs from the deepest node up to the
        // branch top. Example: with R.left = L, L.right = M and M.right = N, target N climbs to L
        // and the result is [N, M, L].
        LinkedList<E> linkedList = new LinkedList<>(Collections.singletonList((E) leaf));
        while (true) {
            if (leaf.rightChild == null) break;
            Node rightNode = leaf.rightChild;
            linkedList.push((E) rightNode);
            leaf = rightNode;
        }
        return linkedList;
    }

    /**
     * 获取分支节点下的所有左分支节点
     */
    public LinkedList<E> getLeftBranchList(@NonNull Function<E, Boolean> condition) {
        Node targetNode = get(condition);
        if (targetNode == null) return null;

        Node leftLeaf = targetNode;
        boolean founded = false;
        while (true) {
            Node parentNode = leftLeaf.parent;
            if (parentNode == null) {
                break;
            }
            if (parentNode.leftChild == leftLeaf) {
                founded = true;
                break;
            } else {
                leftLeaf = parentNode;
            }
        }

        // This is the same climb as getBranchList. When the climb reaches the root without
        // crossing a left-child link, the match lies on the root's right chain and an empty list
        // is returned.
        if (founded) {
            LinkedList<E> linkedList = new LinkedList<>(Collections.singletonList((E) leftLeaf));
            while (true) {
                if (leftLeaf.rightChild == null) break;
                Node rightNode = leftLeaf.rightChild;
                linkedList.push((E) rightNode);
                leftLeaf = rightNode;
            }
            return linkedList;
        } else {
            return new LinkedList<>();
        }
    }

    /**
     * 获取根节点
     */
    public E getWithRoot() {
        return this.rootNode != null ? (E) this.rootNode : null;
    }

    /**
     * 返回树的深度
     */
    public int height() {
        // Counts the nodes on the longest root-to-leaf path: 0 for an empty tree, 1 for a lone
        // root.
        return height(rootNode);
    }

    /**
     * @param toRightNode 在该节点的右子节点插入元素
     */
    public synchronized boolean insert(boolean toRightNode, Node insertNode, @NonNull Function<E, Boolean> condition) {
        // Splices insertNode between the first pre-order match and the match's existing child on
        // the chosen side. Example: inserting X to the right of A, where A.right = B, gives
        // A.right = X and X.right = B. The other child pointer of insertNode is left as it was.
        E targetNode = get(condition);
        if (targetNode == null) return false;

        //在该节点的右子节点插入元素
        if (toRightNode) {
            Node rightLeaf = targetNode.getRightChild();
            if (rightLeaf == null) {
                ((Node) targetNode).rightChild = insertNode;

                insertNode.parent = targetNode;

                //填入节点后加1
                modCount++;
                return true;
            }
            rightLeaf.parent = insertNode;
            insertNode.rightChild = rightLeaf;
            ((Node) targetNode).rightChild = insertNode;
            insertNode.parent = targetNode;

        } else {
            //在该节点的左子节点插入元素
            Node leftLeaf = targetNode.getLeftChild();
            if (leftLeaf == null) {
                ((Node) targetNode).leftChild = insertNode;

                insertNode.parent = targetNode;

                //填入节点后加1
                modCount++;
                return true;
            }
            leftLeaf.parent = insertNode;
            insertNode.leftChild = leftLeaf;
            ((Node) targetNode).leftChild = insertNode;
            insertNode.parent = targetNode;
        }

        //填入节点后加1
        modCount++;
        return true;
    }

    /**
     * 将元素设为根节点, 原根节点的子节点挂在插入元素上
     */
    public synchronized boolean insertToRoot(Node node) {
        // An empty tree just takes the node as its root, without bumping modCount.
        if (this.rootNode == null) {
            this.rootNode = node;
            return true;
        }

        // The new root takes over the old root's children, replacing any it had. The old root gets
        // the new root as its parent but is not made its child, so traversals from the root no
        // longer reach it.
        node.leftChild = this.rootNode.leftChild;
        node.rightChild = this.rootNode.rightChild;
        if (node.leftChild != null) node.leftChild.parent = node;
        if (node.rightChild != null) node.rightChild.parent = node;
        this.rootNode.parent = node;
        this.rootNode = node;
        modCount++;

        return true;
    }

    /**
     * 查看节点是否为左分支节点
     */
    public boolean isLeftBranch(Node leaf) {
        if (leaf == null) return false;
        boolean isLeftBranch = false;
        // True when the node, or an ancestor reached by climbing right-child links, is a left
        // child. Nodes on the root's right chain, the root included, give false.
        Node leftLeaf = leaf;
        while (true) {
            Node parentNode = leftLeaf.parent;
            if (parentNode == null) {
                break;
            }
            if (parentNode.leftChild == leftLeaf) {
                isLeftBranch = true;
                break;
            } else {
                leftLeaf = parentNode;
            }
        }
        return isLeftBranch;
    }

    /**
     * 查看节点是否为左分支根节点
     */
    public boolean isLeftBranchRoot(Node leaf) {
        if (leaf == null) return false;
        // Checks only the direct link: true just when the node is its parent's left child.
        return leaf.parent != null && leaf.parent.leftChild == leaf;
    }

    @Override
    @NonNull
    public NextPrevIterator<E> iterator() {
        return new NextPrevItr();
    }

    /**
     * 获取头节点
     */
    public E peek() {
        // Returns the head of the reversed in-order list, which is the last in-order node, reached
        // by following right children from the root; null on an empty tree. It rebuilds the whole
        // list on each call.
        return queue(rootNode).peek();
    }

    /**
     * 获取首节点(获取且删除)
     */
    public E poll() {
        // Detaches the last in-order node from its parent, and any left subtree it has goes with
        // it; if that node is the root, the tree becomes empty. The removed node keeps its own
        // pointers.
        E targetNode = peek();
        if (targetNode != null) {
            //查找父亲节点, 并将指向此节点的指针置空
            Node parentNode = targetNode.getParent();
            if (parentNode == null) {
                this.rootNode = null;
            } else if (parentNode.leftChild == targetNode) {
                parentNode.leftChild = null;
            } else {
                parentNode.rightChild = null;
            }

            //移除头节点后加1
            modCount++;
        }
        return targetNode;
    }

    /**
     * 填入
     */
    public synchronized boolean push(Node node, boolean addToEnd) {
        // Attaches the node to the last in-order node, as the right child when addToEnd is true
        // and otherwise as the left child, overwriting any child already there. Returns false on
        // an empty tree because offer then gets a null parent.
        return offer(peek(), node, addToEnd);
    }

    /**
     * @param collection 填入的元素队列
     */
    public synchronized boolean push(Collection<E> collection, boolean insertRight, Function<E, Boolean> condition) {
        // Copies the collection so the caller's collection is not drained.
        return push(new LinkedList<>(collection), insertRight, condition);
    }

    /**
     * 填入
     *
     * @param queue 填入的元素队列
     */
    public synchronized boolean push(LinkedList<E> queue, boolean insertRight, Function<E, Boolean> condition) {
        // The anchor is the first pre-order match. A null condition or no match falls back to the
        // last in-order node, and on an empty tree the first element becomes the root.
        Node lastNode = get(condition);
        if (lastNode == null) {
            lastNode = peek();
        }

        Node currentNode;
        while (queue.peekFirst() != null) {
            currentNode = queue.pollFirst();

            //插入节点, 第一个元素插入方向insertRight, 第二个及其以上元素统一向右插
            if (lastNode == null) {
                rootNode = currentNode;
                modCount++;
            } else {
                offer(lastNode, currentNode, insertRight);
            }
            // Only the first element uses the caller's direction; later ones chain to the right.
            // Example: anchor A, insertRight false and [X, Y] give A.left = X and X.right = Y, so
            // in-order X and Y come before A. A child already in the first slot is overwritten.
            insertRight = true;

            lastNode = currentNode;
        }
        // Returns true in every case, even when the queue was empty.
        return true;
    }

    /**
     * 将二叉树转化为队列
     */
    public LinkedList<E> queue(Node leaf) {
        // The traversal itself never touches modCount, so a mismatch after it means another thread
        // changed the tree meanwhile.
        int expectedModCount = modCount;
        LinkedList<E> linkedList = new LinkedList<>();
        middleOrder(leaf, linkedList);
        if (modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        return linkedList;
    }

    /**
     * 移除该节点及其子节点
     */
    public synchronized E remove(@NonNull Function<E, Boolean> condition) {
        // Detaches the first pre-order match together with its whole subtree, and the detached
        // node keeps its pointers. Removing the root empties the tree.
        E targetNode = get(condition);
        if (targetNode == null) return null;

        //查找父亲节点, 并将指向该节点及其子节点的指针置空
        Node parentNode = targetNode.getParent();
        if (parentNode == null) {
            this.rootNode = null;
        } else if (parentNode.leftChild == targetNode) {
            parentNode.leftChild = null;
        } else {
            parentNode.rightChild = null;
        }
        //移除节点后加1
        modCount++;
        return targetNode;
    }

    /**
     * 移除全部
     */
    public synchronized void removeAll() {
        // Clears only the root's own links; descendants keep their pointers to each other.
        // modCount is bumped even when the tree was already empty.
        if (this.rootNode != null) {
            this.rootNode.parent = null;
            this.rootNode.leftChild = null;
            this.rootNode.rightChild = null;
            this.rootNode = null;
        }
        modCount++;
    }

    /**
     * 移除该节点下的所有左节点
     */
    public synchronized E removeLeftBranch(@NonNull Function<E, Boolean> condition) {
        Node targetNode = get(condition);
        if (targetNode == null) return null;

        // Climbs like getBranchList but keeps the parent of the branch top, then cuts off and
        // returns that parent's entire left subtree. Example: with R.left = L and L.right = M,
        // target M cuts R.left and returns L. Returns null when nothing matches or the match lies
        // on the root's right chain.
        Node leaf = targetNode, leftLeaf = null;
        while (true) {
            Node parentNode = leaf.parent;
            if (parentNode == null) {
                break;
            }
            if (parentNode.leftChild == leaf) {
                leftLeaf = parentNode;
                break;
            } else {
                leaf = parentNode;
            }
        }
        if (leftLeaf != null) {
            Node nextNode = leftLeaf.leftChild;
            leftLeaf.leftChild = null;
            return (E) nextNode;
        }
        return null;
    }

    /**
     * 移除该节点及其子节点, 并将目标元素用新元素替换
     */
    public synchronized E replace(Node node, @NonNull Function<E, Boolean> condition) {
        // The new node takes the match's place under its parent (or as the root) and adopts both
        // of the match's children, replacing any it had. The returned old node still holds its own
        // pointers.
        E object = get(condition);
        if (object == null) return null;

        Node parentNode = object.getParent();
        if (parentNode == null) {
            this.rootNode = node;
        } else if (parentNode.leftChild == object) {
            parentNode.leftChild = node;
        } else {
            parentNode.rightChild = node;
        }
        node.parent = parentNode;
        node.leftChild = object.getLeftChild();
        node.rightChild = object.getRightChild();
        if (node.leftChild != null) node.leftChild.parent = node;
        if (node.rightChild != null) node.rightChild.parent = node;

        //替换后, 二叉树结构发生变化加1
        modCount++;

        //添加完成
        return object;
    }

    /**
     * 获取元素个数
     */
    public int size() {
        return size(rootNode);
    }

    @NonNull
    @Override
    public Spliterator<E> spliterator() {
        // Always throws, so this tree cannot be split.
        throw new RuntimeException("This feature is not yet available.");
    }

    // The links are private and transient. Only the outer class rewires them; other code reads
    // them through the getters.
    public static class Node {
        private transient Node parent;

        private transient Node leftChild;
        private transient Node rightChild;

        public Node getLeftChild() {
            return leftChild;
        }

        public Node getParent() {
            return parent;
        }

        public Node getRightChild() {
            return rightChild;
        }
    }

    // A bidirectional cursor over an in-order array captured when it is created. Later tree
    // changes are not reflected, and they make next, prev and the peeks throw
    // ConcurrentModificationException.
    public class NextPrevItr implements NextPrevIterator<E> {
        public int limit;
        public int cursor;
        public int expectedModCount;
        public final Object[] array;

        private NextPrevItr() {
            // limit and array are read from the tree one after the other, and they agree unless
            // the tree changes between the two reads.
            this.limit = size();
            // 遍历的当前元素索引
            this.cursor = -1;
            // 创建时的二叉树修改次数
            this.expectedModCount = modCount;
            //二叉树元素
            LinkedList<E> queue = queue(rootNode);
            // Turns queue's reversed in-order list back into in-order.
            Collections.reverse(queue);
            this.array = queue.toArray();
        }

        @Override
        public boolean hasNext() {
            return cursor + 1 < limit;
        }

        @Override
        public boolean hasPrev() {
            // True only when the cursor is at least 1, so prev never moves back to -1; at the
            // first element hasPrev is false.
            return cursor - 1 > -1;
        }

        @Override
        public E next() {
            //检查二叉树元素变化
            if (modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
            // Pre-increments, so the first call returns index 0. Calling it when hasNext is false
            // runs past the array and throws ArrayIndexOutOfBoundsException.
            return (E) array[++cursor];
        }

        @Override
        public E peek() {
            //检查二叉树元素变化
            if (modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
            // Returns the element last reached by next or prev, or null before the first next.
            if (cursor > -1 && cursor < limit) return (E) array[cursor];
            else
                return null;
        }

        @Override
        public E peekNext() {
            //检查二叉树元素变化
            if (modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
            if (hasNext()) return (E) array[cursor + 1];
            else
                return null;
        }

        @Override
        public E peekPrev() {
            //检查二叉树元素变化
            if (modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
            if (hasPrev()) return (E) array[cursor - 1];
            else
                return null;
        }

        @Override
        public E prev() {
            //检查二叉树元素变化
            if (modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
            // Called at index 0 or before the first next, this throws
            // ArrayIndexOutOfBoundsException.
            return (E) array[--cursor];
        }
    }

    // Adds backward movement and reads that do not move the cursor to Iterator.
    public interface NextPrevIterator<E> extends Iterator<E> {
        boolean hasPrev();

        E peek();

        E peekNext();

        E peekPrev();

        E prev();
    }
}
