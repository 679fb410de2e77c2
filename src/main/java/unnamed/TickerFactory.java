/*
 * Builds a Ticker whose shouldTick adds a step of 1/FPS on each call and reports a tick once the
 * total exceeds 1/TPS, keeping the remainder, so about TPS of every FPS calls tick. Each returned
 * ticker keeps its own position and count, and every call logs position, step and limit.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Creates tickers that let cycles through at a target rate.
 */

public final class TickerFactory {

    public static final Ticker createTicker(final int FPS, int TPS) {

        return new Ticker() {

            //========================================================================================
            // Properties
            //========================================================================================

            public double position;                                         // current tick position
            public int count;                                               // current tick count
            public final Logger3 logger = new Logger3(StringDecoder._se_v1("").intern());  // a logger

            public final double step;                                       // tick step per cycle
            public final double limit;                                      // acceptable cycle length

            //========================================================================================
            // Initializer
            //========================================================================================

            {step = (1.0 / FPS); limit = (1.0 / TPS);}

            //========================================================================================
            // Implemented methods
            //========================================================================================

            @Override public boolean shouldTick(long cycle) {
                position += step; count++;

                // The first call always ticks without subtracting limit, so position keeps that
                // first step.
                if (count == 1) {
                    logger.log(StringDecoder._se_v1("").intern() + position + StringDecoder._se_v1("").intern()
                            + step + StringDecoder._se_v1("").intern() + limit);
                    return true;

                } if (position > limit) {
                    // Subtracting limit rather than zeroing carries the overshoot forward. With
                    // FPS 4 and TPS 2, step is 0.25 and limit 0.5: calls reach 0.25 (first, tick),
                    // 0.5 (not above limit), 0.75 (tick, back to 0.25), 0.5, then 0.75 (tick), so
                    // every second call ticks.
                    position -= limit;

                    logger.log(StringDecoder._se_v1("").intern() + position + StringDecoder._se_v1("").intern()
                            + step + StringDecoder._se_v1("").intern() + limit);
                    return true;

                } else {
                    logger.log(StringDecoder._se_v1("").intern() + position + StringDecoder._se_v1("").intern()
                            + step + StringDecoder._se_v1("").intern() + limit);
                    return false;
                }
            }
        };
    }
}
