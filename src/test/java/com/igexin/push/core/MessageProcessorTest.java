/*
 * Runs pushed task actions through MessageProcessor and PushIntentHandler.forwardCheck, with one
 * test handler registered under type "t". task() parses a one-action chain into a PushTaskBean.
 * forwardCheck then finds that task by task id and message id, and finds the action by its id. The
 * handler's prepare answer then decides whether the action runs, waits until a flush, or is
 * dropped.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageProcessorTest {
    /**
     * The answer prepareExecuteAction gives; tests switch it to drive the success, wait and stop
     * paths.
     */
    private PushMessageInterface.ActionPrepareState state = PushMessageInterface.ActionPrepareState.success;
    /**
     * Counts executeAction calls, the only sign that an action really ran.
     */
    private int runs;

    private final PushMessageInterface handler = new PushMessageInterface() {
        @Override
        public BaseActionBean parseAction(JSONObject json) {
            BaseActionBean action = new BaseActionBean();
            action.setType("t");
            action.setActionId(json.optString("actionid"));
            return action;
        }

        @Override
        public ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action) {
            return state;
        }

        @Override
        public boolean executeAction(PushTaskBean task, BaseActionBean action) {
            runs++;
            return true;
        }
    };

    @After
    public void tearDown() {
        // pushTasks is static, so clearing it keeps one test's task from being found by the next.
        PushConfig.pushTasks.clear();
    }

    private PushTaskBean task() throws Exception {
        MessageProcessor.getInstance().register("t", handler);
        PushTaskBean bean = new PushTaskBean();
        bean.setTaskId("task");
        bean.setMessageId("msg");
        JSONObject json = new JSONObject("{\"action_chains\":[{\"type\":\"t\",\"actionid\":\"1\"}]}");
        // processTask must accept the chain; parseAction turns its single entry into action "1" of
        // type "t".
        assertTrue(MessageProcessor.getInstance().processTask(json, bean));
        return bean;
    }

    /** An action handler's next action (forwardCheck) runs the task's action of that id through its type's handler. */
    @Test
    public void forwardCheckRunsTheNamedAction() throws Exception {
        PushTaskBean bean = task();
        assertTrue(PushIntentHandler.forwardCheck("task", "msg", "1"));
        assertEquals(1, runs);
        assertEquals("1", bean.getCurrentActionid());
        // No action has id "2", so nothing runs and the answer is false.
        assertFalse(PushIntentHandler.forwardCheck("task", "msg", "2"));
        bean.setStop(true);
        assertFalse(PushIntentHandler.forwardCheck("task", "msg", "1"));
    }

    /** An action that must wait runs when the waiting ones are flushed; a stopped one never runs. */
    @Test
    public void waitingActionRunsOnFlushAndStoppedOneNever() throws Exception {
        task();
        state = PushMessageInterface.ActionPrepareState.wait;
        assertTrue(PushIntentHandler.forwardCheck("task", "msg", "1"));
        // A wait answer still returns true but parks the action, so runs stays 0.
        assertTrue(MessageProcessor.hasPending());
        assertEquals(0, runs);
        state = PushMessageInterface.ActionPrepareState.success;
        // Flushing prepares the parked action again, this time with success, so it runs once and
        // nothing is left pending.
        MessageProcessor.getInstance().flush();
        assertFalse(MessageProcessor.hasPending());
        assertEquals(1, runs);

        // A stop answer returns false and leaves runs at 1.
        state = PushMessageInterface.ActionPrepareState.stop;
        assertFalse(PushIntentHandler.forwardCheck("task", "msg", "1"));
        assertEquals(1, runs);
    }
}
