package unnamed;

import okio.BufferedSource;

/** A response body read from a source. */
public abstract class ResponseBody {
    public abstract String contentType();

    public abstract long contentLength();

    public abstract BufferedSource source();
}
