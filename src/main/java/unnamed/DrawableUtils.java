/*
 * Helpers for Android drawables: forcing a drawable to refresh its state on a narrow range of
 * releases, reading optical insets, and mapping integer codes to PorterDuff modes. On API 29 and
 * later, insets come from the public Drawable method through OpticalInsetsHelper. Older releases
 * use ReflectiveInsetsHelper, whose static initializer resolves its reflective handles once and
 * whose lookups fall back to the shared EMPTY_RECT. workaroundStateBug checks the release and the
 * exact class name before calling refreshState.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DrawableUtils {
    public static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};
    public static final int[] EMPTY_STATE_SET   = new int[0];
    /**
     * One shared Rect is returned by the insets paths whenever nothing can be read, so those
     * callers all receive the same object.
     */
    public static final Rect  EMPTY_RECT        = new Rect();

    /**
     * Returns true without reading the drawable, so a null argument also yields true.
     */
    public static boolean isCompatible(Drawable drawable) {
        return true;
    }

    // On API 29-30 one drawable class keeps a stale state; toggling it forces a refresh.
    public static void workaroundStateBug(Drawable drawable) {
        String className = drawable.getClass().getName();
        // Only API 29 and 30 get past this check; anything below Q or at S and above returns
        // without touching the drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return;
        }

        // The comparison uses the runtime class's full name, so a subclass of the matched class
        // has a different name and is skipped.
        if (!StringDecoder.decode("").intern().equals(className))
            return;

        refreshState(drawable);
    }

    public static void refreshState(Drawable drawable) {
        int[] state = drawable.getState();
        // Moving to a state unlike the current one makes the drawable register a change; a current
        // {state_checked} is replaced by the empty set, while an empty or null state is replaced
        // by CHECKED_STATE_SET.
        if (state != null && state.length != 0)
            drawable.setState(DrawableUtils.EMPTY_STATE_SET);
        else
            drawable.setState(DrawableUtils.CHECKED_STATE_SET);

        // Restores the array read at the start, so the drawable ends in its original state after
        // the forced transition.
        drawable.setState(state);
    }

    public static Rect getOpticalInsetsAsRect(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Insets insets = DrawableUtils.OpticalInsetsHelper.getOpticalInsets(drawable);
            return new Rect(insets.left, insets.top, insets.right, insets.bottom);
        }

        // The drawable passes through DrawableUnwrapper.unwrap before the reflective read, and the
        // result may be the shared EMPTY_RECT.
        return DrawableUtils.ReflectiveInsetsHelper.getOpticalInsets(DrawableUnwrapper.unwrap(drawable));
    }

    /**
     * Only the codes 3, 5, 9, 14, 15 and 16 are mapped; for example 5 gives SRC_IN, while 4 or a
     * negative value returns defaultValue unchanged.
     */
    public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode defaultValue) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultValue;
        }
    }

    public static class OpticalInsetsHelper {
        public static Insets getOpticalInsets(Drawable drawable) {
            return drawable.getOpticalInsets();
        }
    }

    // Reads optical insets through reflection on releases before API 29.
    public static class ReflectiveInsetsHelper {
        public static boolean reflectionAvailable;
        public static Method getOpticalInsetsMethod;
        public static Field leftField;
        public static Field topField;
        public static Field rightField;
        public static Field bottomField;

        static {
            // Handles go into locals first, so the static fields are assigned in one place and
            // only after every lookup has succeeded.
            Method m = null;
            Field l = null;
            Field t = null;
            Field r = null;
            Field b = null;
            boolean success = false;
            try {
                Class<?> insetsClass = Class.forName(StringDecoder.decode("").intern());

                m = Drawable.class.getMethod(StringDecoder.decode("").intern());
                l = insetsClass.getField(StringDecoder.decode("").intern());
                t = insetsClass.getField(StringDecoder.decode("").intern());
                r = insetsClass.getField(StringDecoder.decode("").intern());
                b = insetsClass.getField(StringDecoder.decode("").intern());
                // Any missing class, method or field leaves success false, and the lookups are not
                // retried later.
                success = true;
            } catch (NoSuchMethodException | NoSuchFieldException | ClassNotFoundException e) {
            }

            if (success) {
                getOpticalInsetsMethod = m;
                leftField = l;
                topField = t;
                rightField = r;
                bottomField = b;
                reflectionAvailable = true;
            } else {
                // A partial lookup is discarded and all five handles are nulled together, so a
                // true flag from this block comes with every handle set.
                getOpticalInsetsMethod = null;
                leftField = null;
                topField = null;
                rightField = null;
                bottomField = null;
                reflectionAvailable = false;
            }
        }

        public static Rect getOpticalInsets(Drawable drawable) {
            // On API 29 and later this returns EMPTY_RECT even if the handles resolved, since
            // getOpticalInsetsAsRect routes those releases elsewhere.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (reflectionAvailable) {
                    try {
                        Object ins = getOpticalInsetsMethod.invoke(drawable);
                        // A null result, or an access or invocation failure, falls through to
                        // EMPTY_RECT.
                        if (ins != null) {
                            return new Rect(leftField.getInt(ins), topField.getInt(ins), rightField.getInt(ins),
                                    bottomField.getInt(ins));
                        }
                    } catch (IllegalAccessException | InvocationTargetException ignored) {
                    }

                }
            }

            return DrawableUtils.EMPTY_RECT;
        }
    }
}
