package unnamed;

import android.content.Context;

/** Makes options for an instance name. */
public interface OptionsFactory {
    ConnectOptions create(Context context, String name);
}
