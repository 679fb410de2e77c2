package unnamed;

import android.content.Context;

import java.util.List;

/** A component initialised at app start by {@link AppInitializer}: {@code b} creates it, {@code a} names what it needs first. */
public interface xe0<T> {
    T b(Context context);

    List<Class<? extends xe0<?>>> a();
}
