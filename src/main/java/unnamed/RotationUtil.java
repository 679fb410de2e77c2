package unnamed;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Static utility methods for rotation degrees.
 */
public final class RotationUtil {

  /**
   * Converts a rotation index into its rotation in degrees.
   *
   * @param orientation One of 0, 1, 2 or 3.
   */
  public static int rotationToDegrees(int orientation) {
    switch (orientation) {
      case 0:
        return 0;
      case 1:
        return 90;
      case 2:
        return 180;
      case 3:
        return 270;
      default:
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + orientation);
    }
  }

  /**
   * Composes two rotation degrees into one, modulo 360.
   *
   * <p>For example, if {@code first} is 270 degrees and {@code second} is 270 degrees, passing both
   * to this method would return 180 degrees.
   *
   * @param first The first rotation.
   * @param second The second rotation.
   * @param invertFirst Whether to invert {@code first} before composing with {@code second}, so
   *     that composing produces second - first instead of first + second.
   * @return The composed rotation, modulo 360.
   */
  public static int composeRotation(int first, int second, boolean invertFirst) {
    return invertFirst ? (second - first + 360) % 360 : (first + second) % 360;
  }
}
