package unnamed;

/** Decides, per cycle, whether a tick happens. */
public interface Ticker {
    boolean shouldTick(long cycle);
}
