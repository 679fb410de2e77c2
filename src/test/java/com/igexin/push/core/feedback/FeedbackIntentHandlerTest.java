package com.igexin.push.core.feedback;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushReceiver;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A feedback broadcast from another push app, as PushReceiver takes it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackIntentHandlerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
        PushConfig.context = app;
    }

    @After
    public void tearDown() {
        PushConfig.feedbackSourceId = null;
        PushConfig.feedbackTargetId = null;
    }

    private int messagesToApp() {
        int n = 0;
        for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
            n += (app.getPackageName() + ".push.MESSAGE").equals(intent.getAction()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Addressed to this package from the expected source: the source is rewritten to the target id and the intent's
     * extras go on to the app. The package and source extras have the same hidden (blank) key, so the source id the
     * SDK expects must be the package name; both ids are set nowhere in the tree (the test sets them).
     */
    @Test
    public void feedbackFromTheSourceReachesTheApp() {
        PushConfig.feedbackSourceId = app.getPackageName();
        PushConfig.feedbackTargetId = "7";
        new PushReceiver().onReceive(app, new Intent("x").putExtra("", app.getPackageName()));
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals(1, messagesToApp());
        assertEquals("7", sent.get(sent.size() - 1).getStringExtra(""));
    }

    /** Another source, or no source id configured, is ignored. */
    @Test
    public void otherSourceIsIgnored() {
        FeedbackIntentHandler.handleFeedbackIntent(new Intent("x").putExtra("", app.getPackageName()));
        PushConfig.feedbackSourceId = "other";
        FeedbackIntentHandler.handleFeedbackIntent(new Intent("x").putExtra("", app.getPackageName()));
        assertEquals(0, messagesToApp());
    }
}
