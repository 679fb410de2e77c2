package com.igexin.push.core.action.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.main.MainActivity;

import com.igexin.push.core.ActionManager;
import com.igexin.push.core.MessageProcessor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.bean.ActionExtraBean;
import com.igexin.push.core.bean.ActionRequest;
import com.igexin.push.core.bean.RevokeActionBean;
import com.igexin.push.core.bean.UriActionBean;
import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The action handlers of pushed tasks; each hands on to the next action of the task's chain. */
@RunWith(RobolectricTestRunner.class)
public class ActionHandlersTest {
    /** The next actions of the chain: records which ran. */
    static final List<String> RAN = new ArrayList<>();

    static final class Next implements PushMessageInterface {
        @Override
        public BaseActionBean parseAction(JSONObject json) {
            return null;
        }

        @Override
        public ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action) {
            return ActionPrepareState.success;
        }

        @Override
        public boolean executeAction(PushTaskBean task, BaseActionBean action) {
            return RAN.add(action.getActionId());
        }
    }

    private Application app;
    private PushTaskBean task;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
        PushConfig.appContext = app;
        PushConfig.appId = "app-1";
        PushConfig.packageName = app.getPackageName();
        MessageProcessor.getInstance().register("next", new Next());
        RAN.clear();
        // task and message id alike: the chain is found whichever order the key is joined in
        task = new PushTaskBean();
        task.setTaskId("t1");
        task.setMessageId("t1");
        task.setId("row-7");
        for (String id : new String[]{"2", "3", "9"}) {
            BaseActionBean next = new BaseActionBean();
            next.setType("next");
            next.setActionId(id);
            task.getActionChains().add(next);
        }
        PushConfig.pushTasks.put(PushIntentHandler.joinKey("t1", "t1"), task);
    }

    @After
    public void tearDown() {
        PushConfig.pushTasks.clear();
        PushConfig.appId = null;
    }

    /** Launch of this app: the app is told of the action, then the chain goes on. */
    @Test
    public void launchAppOfThisAppReportsAndRunsNext() {
        ActionExtraBean launch = new ActionExtraBean();
        launch.setDoActionId("2");
        new LaunchAppAction().executeAction(task, launch);

        Intent told = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(ActionManager.MSG_ACTION, told.getIntExtra(ActionManager.KEY_ACTION, 0));
        assertEquals("t1", told.getStringExtra("taskId"));
        assertEquals("[2]", RAN.toString());
    }

    /** Launch of another app that is not installed: its url action runs instead of the next one. */
    @Test
    public void launchAppOfMissingAppRunsUrlAction() {
        ActionExtraBean launch = new ActionExtraBean();
        launch.value = "other-app";
        launch.name = "no.such.package";
        launch.url = "3";
        launch.setDoActionId("2");
        new LaunchAppAction().executeAction(task, launch);
        assertEquals("[3]", RAN.toString());
    }

    /** An intent URI that an activity of the app takes is started, then the chain goes on. */
    @Test
    public void startIntentUriStartsActivity() {
        UriActionBean uri = new UriActionBean();
        uri.uri = new Intent(app, MainActivity.class).toUri(Intent.URI_INTENT_SCHEME);
        uri.setDoActionId("2");
        uri.failActionId = "9";
        StartIntentUriAction action = new StartIntentUriAction();

        assertEquals(PushMessageInterface.ActionPrepareState.success, action.prepareExecuteAction(task, uri));
        action.executeAction(task, uri);

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[2]", RAN.toString());
    }

    /** Nothing takes the URI (or it does not parse): the task's fail action runs, and preparing stops the chain. */
    @Test
    public void startIntentUriUnresolvedRunsFailAction() {
        UriActionBean uri = new UriActionBean();
        uri.uri = "intent:#Intent;action=no.such.ACTION;end";
        uri.setDoActionId("2");
        uri.failActionId = "9";
        StartIntentUriAction action = new StartIntentUriAction();

        assertEquals(PushMessageInterface.ActionPrepareState.stop, action.prepareExecuteAction(task, uri));
        action.executeAction(task, uri);
        uri.uri = "intent:#Intent;bad";
        action.executeAction(task, uri);
        assertEquals("[9, 9, 9]", RAN.toString());
    }

    /** Revoke: the message's record and notification are looked up under hidden names (nothing found), the chain goes on. */
    @Test
    public void revokeRunsNext() {
        RevokeActionBean revoke = new RevokeActionBean();
        revoke.targetMessageId = "m0";
        revoke.cancelAll = true;
        revoke.setDoActionId("2");
        assertTrue(new RevokeActionHandler().executeAction(task, revoke));
        assertEquals("[2]", RAN.toString());
    }

    /** Open URL: the parameter key and separators are hidden "", so taking the package out of the path throws. */
    @Test
    public void openIntentThrowsOnHiddenKeys() {
        ActionRequest open = new ActionRequest();
        open.path = "https://example.org/p?pkg=app.main";
        open.setDoActionId("2");
        assertThrows(StringIndexOutOfBoundsException.class, () -> new OpenIntentAction().executeAction(task, open));
    }
}
