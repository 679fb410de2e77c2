package unnamed;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads the default options from the app's services file in assets (a JSON object; nested keys become
 * "a/b" paths). No file, or a broken one (logged), gives empty options. The default instance's key is blank, as its
 * callers' hidden name.
 */
public final class OptionsLoader {
    public static final String FILE_NAME = "agconnect-services.json";

    private OptionsLoader() {
    }

    public static ConnectOptions load(Context context) {
        Map<String, String> values = new HashMap<>();
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamCopy.copyTo(in, out, 0, 2, null);
            flatten("", new JSONObject(out.toString("UTF-8")), values);
        } catch (FileNotFoundException e) {
            // no services file: empty options
        } catch (IOException | JSONException e) {
            // a broken services file: said in the log, the start goes on with empty options
            Log.e("OptionsLoader", "Failed to read " + FILE_NAME, e);
        }
        return new MapOptions("", ConfigType.PRIMARY, values);
    }

    private static void flatten(String prefix, JSONObject json, Map<String, String> out) throws JSONException {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            Object value = json.get(name);
            if (value instanceof JSONObject) {
                flatten(prefix + name + "/", (JSONObject) value, out);
            } else {
                out.put(prefix + name, String.valueOf(value));
            }
        }
    }
}
