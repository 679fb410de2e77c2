/*
 * Nodes form a doubly linked chain through prev and next, and subclasses supply both transforms.
 * apply() runs the transforms from the front of the chain toward this node, each output feeding
 * the next. applyChecked() runs this node first and then each earlier node, stopping at a null
 * result. Static helpers splice a node after or before a node with a given name, and unlinkAll()
 * clears backward links unless the node is locked.
 */
package com.igexin.base64;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.base.core.scheduler.task.ChainResult;
import com.igexin.scheduler.AlarmTask;

import java.io.IOException;
import java.util.Objects;

public abstract class ChainNode {

    public static final class Mode {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int THIRD = 3;

        /**
         * values() returns a copy, so changing the returned array leaves VALUES intact.
         */
        private static final int[] VALUES = {FIRST, SECOND, THIRD};

        private static int[] values() {
            return VALUES.clone();
        }
    }

    /////////////// 属性

    /** 前面节点 */
    public ChainNode prev;
    /** 后面节点 */
    public ChainNode next;
    /** 节点名称 */
    public String name;
    /** 锁定节点 */
    public boolean locked;

    ///////////////// 构造器

    /**
     * 构造器，构成链表的节点。
     *
     * @param name 节点名称
     */
    private ChainNode(String name) {
        this.name = name;
    }

    /**
     * This constructor sets locked, which makes unlinkAll() return at once. The private
     * constructor leaves locked false.
     */
    public ChainNode(String name, byte b) {
        this.name = name;
        this.locked = true;
    }

    ////////////////// 静态方法

    private static int fallbackMode() {
        return Mode.THIRD;
    }

    /**
     * Places node directly after the node named anchor, checking dest first and then walking
     * forward from dest.next. If the walk reaches the last node, node is appended after it. namex
     * must be non-null, and it becomes node's name even when dest is null.
     */
    private static void replaceNode(ChainNode dest, String anchor, String namex, ChainNode node) {
        Objects.requireNonNull(namex, StringDecoder._se_v1("").intern());

        if (dest != null) {
            ChainNode temp, temp1;
            temp = dest.next;
            if (dest.name.equals(anchor)) {
                node.prev = dest;

                dest.next = node;
                node.next = temp;
                if (temp != null) {
                    temp.prev = node;
                }
            } else {
                temp1 = temp;
                while (true) {
                    // The end test comes before the name test, so the last node is never compared.
                    // If it were the anchor, appending after it would give the same result.
                    if (temp1.next == null) {
                        break;
                    } else if (temp1.name.equals(anchor)) {
                        break;
                    } else {
                        temp1 = temp1.next;
                    }
                }
                if (temp1.next == null) {
                    temp1.next = node;
                    node.prev = temp1;
                } else {
                    node.next = temp1.next;
                    temp1.next.prev = node;
                    node.prev = temp1;
                    temp1.next = node;
                }
            }
        }

        node.name = namex;
    }

    /**
     * Mirrors replaceNode(): places node directly before the node named anchor, checking dest and
     * then walking backward from dest.prev. If the walk reaches the first node, node goes in front
     * of it.
     */
    private static void insertNode(ChainNode dest, String anchor, String namex, ChainNode node) {
        Objects.requireNonNull(namex, StringDecoder._se_v1("").intern());

        if (dest != null) {
            ChainNode temp, temp1;
            temp = dest.prev;
            if (dest.name.equals(anchor)) {
                dest.prev = node;

                node.next = dest;
                node.prev = temp;
                temp.next = node;
            } else {
                temp1 = temp;
                while (true) {
                    if (temp1.prev == null) {
                        break;
                    } else if (temp1.name.equals(anchor)) {
                        break;
                    } else {
                        temp1 = temp1.prev;
                    }
                }
                if (temp1.prev == null) {
                    temp1.prev = node;
                    node.next = temp1;
                } else {
                    temp1.prev.next = node;
                    node.prev = temp1.prev;
                    temp1.prev = node;
                    node.next = temp1;
                }
            }
        }

        node.name = namex;
    }

    private static int defaultMode() {
        return Mode.THIRD;
    }

    //////////////// 方法

    private String getName() {
        return name;
    }

    /**
     * 应用本节点转换方法，先由前面节点转换输入
     *
     * @param task  指定的任务
     * @param input 输入对象
     * @return 转换后的结果
     */
    public final Object apply(AlarmTask task, Object input) {
        // Each recursive call checks the input again, so a null input fails before any transform
        // runs.
        Objects.requireNonNull(input, StringDecoder._se_v1("").intern());

        // Given A <- B <- C, C.apply(x) is C.transform(B.transform(A.transform(x))).
        return (prev != null) ? transform(prev.apply(task, input)) : transform(input);
    }

    /** 子类节点实现此方法以处理转换逻辑 */
    public abstract Object transform(Object input);

    /** 将本节点挂到指定节点之前 */
    public final void linkAfter(ChainNode node) {
        if (node == null) {
            return;
        }
        // Puts this node directly before node, and node's old predecessor becomes this.prev. Only
        // node.prev, this.next and this.prev are assigned.
        ChainNode temp = node.prev;
        node.prev = this;
        this.next = node;
        this.prev = temp;
    }

    /**
     * 应用本节点转换方法，该转换方法可抛出读写异常
     *
     * @param task  指定的任务
     * @param input 输入对象
     * @return 转换后的结果
     */
    public final ChainResult applyChecked(AlarmTask task, Object input) throws IOException {
        Object temp = transformChecked(input);
        // Given A <- B <- C, C.transformChecked runs first and then B, then A. A null result is
        // returned as is and stops the walk. A non-null final result must be a ChainResult, or the
        // cast fails.
        return (ChainResult) ((prev != null && temp != null) ? prev.applyChecked(task, temp) : temp);
    }

    /** 子类节点实现此方法以处理转换逻辑，该转换方法可抛出读写异常 */
    public abstract Object transformChecked(Object input) throws IOException;

    /** 脱去前面的所有节点 */
    public final void unlinkAll() {
        if (locked) {
            return;
        }
        // Each pass clears the nearest predecessor's prev and moves this.prev one step back,
        // ending when none remain. The removed nodes keep their next fields.
        while (true) {
            ChainNode temp;
            if (prev == null) {
                break;
            }
            temp = prev.prev;
            prev.prev = null;
            this.prev = temp;
        }
    }
}
