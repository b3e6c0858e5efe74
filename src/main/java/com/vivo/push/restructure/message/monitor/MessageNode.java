/*
 * Forms one link in a singly linked chain of processing steps used for monitoring. Running a node
 * calls process on its own value and records the result code and elapsed time; code 0 hands
 * control to the next node's run, and any other code reports failure to this node's listener and
 * stops the chain. Only the last node reports success, with its own value. run executes inline, or
 * on the shared ThreadPool through RunNodeTask, which calls runNode, when async is set.
 * toJsonChain reports the name, code and cost of this node and every node after it.
 */
package com.vivo.push.restructure.message.monitor;

import com.vivo.push.util.Logger2;
import com.vivo.push.util.ThreadPool;

import org.json.JSONArray;
import org.json.JSONObject;

// - Holds a node of the queue and will be used by monitor framework
//
abstract class MessageNode<T> {
    /**
     * -1 here and in resultCode marks a node that has not run yet.
     */
    private long costMillis = -1L;
    private String nodeName;
    private int resultCode = -1;
    private NodeListener listener;
    private MessageNode nextNode;
    private boolean async = false;
    public T value;

    public MessageNode(String name, T value, NodeListener listener) {
        this.nodeName = name;
        this.value = value;
        this.listener = listener;
    }

    //    线程进入点
    public static void runNode(MessageNode node) {
        node.execute2();
    }

    private void execute2() {
        final long start = System.currentTimeMillis();
        // 处理
        this.resultCode = process(value);
        costMillis = System.currentTimeMillis() - start;

        if (resultCode != 0) {
            // 执行失败
            if (listener != null) {
                listener.onFailure(this, value, resultCode);
            }
            return;
        }
        // 后续还有节点，继续执行后续节点
        if (nextNode != null) {
            // In synchronous mode each next node runs inside this call, so the stack deepens by
            // one frame per node in the chain.
            nextNode.run();
            return;
        }
        // reached end chain
        if (listener != null) {
            listener.onSuccess(value);
        }
    }

    public abstract int process(T value);

    public final void setNextNode(MessageNode node) {
        // This only stops a node from linking to itself.
        if (this != node) {
            this.nextNode = node;
        }
    }

    public final JSONArray toJsonChain() {
        JSONArray list = new JSONArray();
        MessageNode node = this;
        while (node != null) {
            try {
                // Each element is the string returned by toJson, not a nested JSONObject.
                list.put(node.toJson());
                node = node.nextNode;
            } catch (Exception e) {
                Logger2.error("AbstractMessageNodeMoni", e);
                break;
            }
        }
        return list;
    }

    public final void setCost(long cost) {
        this.costMillis = cost;
    }

    public synchronized String toJson() {
        JSONObject mob = new JSONObject();
        try {
            mob.put("name", nodeName);
            mob.put("code", resultCode);
            mob.put("cost", costMillis);
        } catch (Exception e) {
            Logger2.error("AbstractMessageNodeMoni", e);
        }
        return mob.toString();
    }

    public final void run() {
        if (async) {
            // Control returns at once; execute2 runs later on a pool thread.
            ThreadPool.getInstance().execute(new RunNodeTask(this));
        } else {
            execute2();
        }
    }
}
