package unnamed;

/** A model loader: {@code a} says whether it handles a model, {@code b} gives the key and fetcher for it. */
public interface cs0<M, D> {
    boolean a(M model);

    a<D> b(M model, int width, int height, cw0 options);

    /** What loads one model: its cache key and the fetcher of its data. */
    final class a<D> {
        public final su0 key;
        public final zl<D> fetcher;

        public a(su0 key, zl<D> fetcher) {
            this.key = key;
            this.fetcher = fetcher;
        }
    }
}
