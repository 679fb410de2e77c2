package unnamed;

import apkmanager.stringen.v1.Hcb0f0139;

/**
 * {@code TransformationNames} returns the class name of a {@link ResourceTransformation}.
 */
public final class TransformationNames {
  /**
   * Returns the name for the given transformation.
   * @param transformation The transformation to get the name from.
   * @return Returns the name of the transformation's class.
   */
  public static final String nameOf(ResourceTransformation<?, ?, ?, ?> transformation) {
    xf0.e(transformation, Hcb0f0139._se_v1("").intern());

    return ClassName.of(transformation.getClass()).qualifiedName();
  }
}
