/*
 * Drives SimpleLogFormatter with a destination that records each call as "priority:text". It
 * checks that a padded message arrives without its leading blanks, and that a throwable given with
 * no message is written starting with the exception's class name and message.
 */
package com.getui.gtc.base.log.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.base.log.ILogDestination;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleLogFormatterTest {

  @Test
  public void formatsMessageAndStackTrace() {
    final List<String> out = new ArrayList<>();
    SimpleLogFormatter formatter = new SimpleLogFormatter(new ILogDestination() {
      @Override
      public void log(int priority, String tag, String s) {
        out.add(priority + ":" + s);
      }
    });
    formatter.log(5, null, "  hello  ", null);
    // A null message with an exception: the output must begin with the exception's toString form,
    // "java.lang.IllegalStateException: boom".
    formatter.log(6, null, null, new IllegalStateException("boom"));
    assertEquals(2, out.size());
    assertTrue(out.get(0).startsWith("5:hello"));
    assertTrue(out.get(1).startsWith("6:java.lang.IllegalStateException: boom"));
  }
}
