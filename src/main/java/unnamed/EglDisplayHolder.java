/*
 * Wraps an EGLDisplay in an immutable value holder whose equality and hash follow the wrapped
 * display, with a null display hashing to 0.
 */
package unnamed;

import android.opengl.EGLDisplay;

import apkmanager.stringen.v1.StringDecoder;

public final class EglDisplayHolder {
    public final EGLDisplay display;

    public EglDisplayHolder(EGLDisplay display) {
        this.display = display;
    }

    public final EGLDisplay getDisplay() {
        return this.display;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof EglDisplayHolder)) {
            return false;
        }

        EglDisplayHolder other = (EglDisplayHolder) o;

        // The display comparison is delegated to Preconditions2.equal, and hashCode has to stay
        // consistent with whatever it treats as equal.
        return Preconditions2.equal(this.display, other.display);
    }

    @Override
    public int hashCode() {
        return display == null ? 0 : display.hashCode();
    }

    @Override
    public String toString() {
        return StringDecoder.decode("").intern() + display + "";
    }
}
