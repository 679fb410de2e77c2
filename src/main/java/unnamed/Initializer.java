package unnamed;

import android.content.Context;

import java.util.List;

/** A component initialised at app start by {@link AppInitializer}: \{@code create\} creates it, \{@code dependencies\} names what it needs first. */
public interface Initializer<T> {
    T create(Context context);

    List<Class<? extends Initializer<?>>> dependencies();
}
