package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Strings kept in the app's private preferences file of the given name. */
public class StringStore {
    private final SharedPreferences preferences;

    public StringStore(Context context, String preferenceId) {
        this.preferences = context.getSharedPreferences(preferenceId, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
