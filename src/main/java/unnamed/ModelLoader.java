package unnamed;

/** A model loader: {@code handles} says whether it handles a model, {@code buildLoadData} gives the key and fetcher for it. */
public interface ModelLoader<M, D> {
    boolean handles(M model);

    LoadData<D> buildLoadData(M model, int width, int height, Options options);

    /** What loads one model: its cache key and the fetcher of its data. */
    final class LoadData<D> {
        public final ObjectKey key;
        public final DataFetcher<D> fetcher;

        public LoadData(ObjectKey key, DataFetcher<D> fetcher) {
            this.key = key;
            this.fetcher = fetcher;
        }
    }
}
