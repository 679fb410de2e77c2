/*
 * Parses a status line into a three-digit code and an optional message. Example: "HTTP/1.1 200 OK"
 * drops the version to leave "200 OK", giving code 200 and message "OK"; "404" alone gives code
 * 404 and an empty message.
 */
package unnamed;

import java.net.ProtocolException;

/** A parsed status line: "HTTP/1.x CODE MESSAGE" or (HTTP/2) "CODE MESSAGE". */
public final class StatusLine {
    public final int code;
    public final String message;

    public StatusLine(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static StatusLine parse(String line) throws ProtocolException {
        String rest = line;
        // Only lines starting with "HTTP/" have a version to skip; everything up to the first
        // space is dropped.
        if (line.startsWith("HTTP/")) {
            int space = line.indexOf(' ');
            if (space < 0) {
                throw new ProtocolException("Unexpected status line: " + line);
            }
            rest = line.substring(space + 1);
        }
        // Fewer than three characters cannot hold a code.
        if (rest.length() < 3) {
            throw new ProtocolException("Unexpected status line: " + line);
        }
        int code;
        try {
            // parseInt also accepts a sign, so "+20" reads as 20.
            code = Integer.parseInt(rest.substring(0, 3));
        } catch (NumberFormatException e) {
            throw new ProtocolException("Unexpected status line: " + line);
        }
        String message = "";
        if (rest.length() > 3) {
            // A fourth character must be a space, so "200OK" is rejected while "200 " gives an
            // empty message.
            if (rest.charAt(3) != ' ') {
                throw new ProtocolException("Unexpected status line: " + line);
            }
            message = rest.substring(4);
        }
        return new StatusLine(code, message);
    }
}
