package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

/**
 * Fetches data: {@code loadData} loads it and answers the callback, {@code cleanup} cleans up, {@code cancel} stops,
 * {@code getDataClass} is the data class and {@code getDataSource} where the data comes from.
 */
public interface DataFetcher<T> {
    void loadData(Priority priority, DataCallback<? super T> callback);

    void cleanup();

    void cancel();

    Class<T> getDataClass();

    DataSource getDataSource();

    /** Told the result of a load. */
    interface DataCallback<T> {
        void onDataReady(T data);

        void onLoadFailed(Exception e);
    }
}
