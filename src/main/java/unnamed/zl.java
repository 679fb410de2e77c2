package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

/**
 * Fetches data: {@code e} loads it and answers the callback, {@code b} cleans up, {@code cancel} stops,
 * {@code a} is the data class and {@code d} where the data comes from.
 */
public interface zl<T> {
    void e(Priority priority, a<? super T> callback);

    void b();

    void cancel();

    Class<T> a();

    DataSource d();

    /** Told the result of a load. */
    interface a<T> {
        void f(T data);

        void c(Exception e);
    }
}
