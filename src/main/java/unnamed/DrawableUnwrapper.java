/*
 * Follows nested drawable wrappers inward and returns the innermost drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/** Takes a drawable out of its wrappers. */
public final class DrawableUnwrapper {
    private DrawableUnwrapper() {
    }

    public static Drawable unwrap(Drawable drawable) {
        // Stops at a wrapper that has no inner drawable and returns that wrapper; a null input
        // fails the instanceof test and comes back as null.
        while (drawable instanceof DrawableWrapper && ((DrawableWrapper) drawable).getDrawable() != null) {
            drawable = ((DrawableWrapper) drawable).getDrawable();
        }
        return drawable;
    }
}
