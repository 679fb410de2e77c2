/*
 * Forwards a feedback intent and reports it as a feedback action. The intent goes on only if it
 * names this app's package and carries the expected source value. Before it is handed to
 * IntentProcessor, that source extra is replaced by the target id. A PushTaskBean is then filled
 * from the intent's extras and sent to FeedbackImpl with an offset action id and a result string.
 * The static handler does not use the singleton instance.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.IntentProcessor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class FeedbackIntentHandler
{
  private static final String EMPTY = "";
  private static FeedbackIntentHandler instance;

  /**
   * The instance is created lazily, and checked again under the class lock so that two racing
   * threads do not both construct it.
   */
  public static FeedbackIntentHandler getInstance()
  {
    if (instance == null)
      synchronized (FeedbackIntentHandler.class)
      {
        if (instance == null)
          instance = new FeedbackIntentHandler();
      }
    return instance;
  }

  public static void handleFeedbackIntent(Intent paramIntent)
  {
    String packageName = paramIntent.getStringExtra(StringDecoder._se_v1("").intern());
    String sourceKey = StringDecoder._se_v1("").intern();
    String sourceValue = paramIntent.getStringExtra(sourceKey);
    // Only intents addressed to this package and coming from the expected source are handled
    if (packageName != null && sourceValue != null && packageName.equals(PushConfig.appContext.getPackageName())
        && sourceValue.equals(PushConfig.feedbackSourceId))
    {
      // The source extra is overwritten in place, so IntentProcessor receives the target id, not
      // the id that passed the check.
      paramIntent.putExtra(sourceKey, PushConfig.feedbackTargetId);
      IntentProcessor.getInstance().process(paramIntent);
      PushTaskBean bean = new PushTaskBean();
      bean.setAppid(paramIntent.getStringExtra(StringDecoder._se_v1("").intern()));
      bean.setMessageId(paramIntent.getStringExtra(StringDecoder._se_v1("").intern()));
      bean.setTaskId(paramIntent.getStringExtra(StringDecoder._se_v1("").intern()));
      bean.setId(paramIntent.getStringExtra(StringDecoder._se_v1("").intern()));
      String firstResultKey = StringDecoder._se_v1("").intern();
      paramIntent.getStringExtra(firstResultKey);
      String secondResultKey = StringDecoder._se_v1("").intern();
      paramIntent.getStringExtra(secondResultKey);
      try
      {
        // Feedback action ids are reported with a fixed offset
        int actionId = Integer.parseInt(paramIntent.getStringExtra(StringDecoder._se_v1("").intern())) + 30010;
        bean.setCurrentActionid(String.valueOf(actionId));
        // The boolean extra defaults to false when absent, so the result is then built from the
        // second result key.
        String result = paramIntent.getBooleanExtra(StringDecoder._se_v1("").intern(), false)
            ? new StringBuilder(StringDecoder._se_v1("").intern()).append(paramIntent.getStringExtra(firstResultKey)).toString()
            : new StringBuilder(StringDecoder._se_v1("").intern()).append(paramIntent.getStringExtra(secondResultKey)).toString();
        // The same offset id is stored on the bean and also passed separately as the action
        // argument.
        FeedbackImpl.getInstance().feedbackMessageAction(bean, String.valueOf(actionId), result);
      }
      catch (Exception localException)
      {
      }
    }
  }
}
