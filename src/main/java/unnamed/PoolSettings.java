/*
 * Holds static settings read once at class load through ConfigReader, along with a replaceable
 * clock and two shared task runners built with 0 and 1.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.TimeUnit;

public final class PoolSettings {
  public static final long timeoutMillis = ConfigReader.g(StringDecoder._se_v1("").intern(), 100000L, 0L, 0, 12, null);
  public static final int shiftBits = ConfigReader.f(StringDecoder._se_v1("").intern(), BitMath.a(ConfigReader.a(), 2), 1, 0, 8, null);

  public static final int maxCount = ConfigReader.f(StringDecoder._se_v1("").intern(), 2097151 - 1, 0, 2097150, 4, null);
  /**
   * The configured value is in seconds and is stored here as nanoseconds.
   */
  public static final long timeoutNanos = TimeUnit.SECONDS.toNanos(
        ConfigReader.g(
            StringDecoder._se_v1("").intern(),
            60L,
            0,
            0,
            12,
            null));

  /**
   * Not final, so any code can swap the clock read through this field.
   */
  public static Clock clock = SystemClock2.a;


  public static final TaskRunner zeroPool = new TaskRunnerImpl(0);
  public static final TaskRunner onePool = new TaskRunnerImpl(1);
}
