/*
 * Checks a mix of small helpers: secure random bytes, a class whose static set-up fails, URL
 * matching, an observable property delegate with a veto, rotation arithmetic, response-to-map
 * conversion, and a GL shader and quad. The only shared state touched is the static
 * SecureRandomUtils.preferPrng flag. One test sets that flag and restores it in a finally block,
 * so the other tests see the default.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Random bytes, GL shader and quad, blank-string fall-throughs, the observable delegate, rotations, result mapping. */
@RunWith(RobolectricTestRunner.class)
public class UnnamedMiscTest {

    @Test
    public void randomBytesFromStrongSourceAndFromTheDrbg() {
        // 8 random bytes give 16 hex characters, two per byte.
        assertEquals(16, SecureRandomUtils.randomHexString(8).length());
        // With the flag set, the bytes come from the PRNG path; the finally block resets the flag
        // even if the assertion fails.
        SecureRandomUtils.preferPrng = true;
        try {
            assertEquals(16, SecureRandomUtils.nextRandomBytes(16).length);
        } finally {
            SecureRandomUtils.preferPrng = false;
        }
    }

    @Test
    public void bigMathFailsAtClassInitWithItsBlankHexValue() {
        try {
            // Class.forName runs the static initializer, so a NumberFormatException thrown there
            // arrives wrapped in ExceptionInInitializerError.
            Class.forName("unnamed.BigMath");
            fail();
        } catch (ExceptionInInitializerError expected) {
            assertTrue(expected.getCause() instanceof NumberFormatException);
        } catch (ClassNotFoundException e) {
            fail();
        }
    }

    @Test
    public void urlMatchingFallsThroughOnItsBlankForbiddenMarkers() {
        // Even two identical URLs are reported as not matching.
        assertFalse(UrlUtils.matchesUrl("https://a.test/b", "https://a.test/b"));
    }

    @Test
    public void observableDelegateReportsChangesAndHonoursVeto() {
        final List<String> changes = new ArrayList<>();
        ObservableProperty<String> delegate = new ObservableProperty<String>("a") {
            // Returning false for "veto" keeps the old value and skips afterChange.
            public boolean beforeChange(PropertyReference<?> property, String oldValue, String newValue) {
                return !"veto".equals(newValue);
            }

            public void afterChange(PropertyReference<?> property, String oldValue, String newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        };
        PropertyReference<String> property = new PropertyReference<String>() {
            public String getName() {
                return "p";
            }
        };
        // A null owner is passed; the delegate holds the value itself.
        delegate.setValue(null, property, "b");
        delegate.setValue(null, property, "veto");
        assertEquals("b", delegate.getValue(null, property));
        // Only the accepted change, from "a" to "b", is reported.
        assertEquals(Collections.singletonList("a>b"), changes);
    }

    @Test
    public void rotationsAndResultMapping() {
        // 270 + 270 = 540, and 540 mod 360 = 180.
        assertEquals(180, RotationUtil.composeRotation(270, 270, false));
        assertEquals(90, RotationUtil.composeRotation(180, 270, true));
        // A wrapper with no data maps to null instead of to an empty map.
        assertNull(ResultMapper.map(new ResponseWrapper(null)));
        Map<String, Object> map = ResultMapper.map(new ResponseWrapper(new ResponseData("t", Collections.<Object>emptyList())));
        assertEquals(1, map.size()); // token and items share the one blank key
    }

    /** A shader compiles through GL (Robolectric's GL) and the quad renderer draws its four vertices. */
    @Test
    public void shaderCompilesAndQuadDraws() {
        Shader shader = new Shader(android.opengl.GLES20.GL_VERTEX_SHADER, "void main() {}");
        // A positive id means GL created the shader object.
        assertTrue(shader.shaderId > 0);
        QuadRenderer quad = new QuadRenderer();
        assertEquals(4, quad.getVertexCount());
        // draw is only required to run without throwing.
        quad.draw();
    }
}
