package unnamed;

/** The registry of loader factories a factory may build on. */
public class MultiModelLoaderFactory {
}
