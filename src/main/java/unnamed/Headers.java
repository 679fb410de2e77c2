/*
 * Stores header names and values interleaved in one array, each name at an even index and its
 * value right after it, so field i sits at 2i and 2i+1. A builder collects pairs in a list; build
 * copies them into a new array and newBuilder copies them back out, so neither side sees later
 * changes to the other.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** HTTP header fields in order; names are matched case-insensitively. */
public final class Headers {
    private final String[] namesAndValues;

    Headers(List<String> namesAndValues) {
        this.namesAndValues = namesAndValues.toArray(new String[0]);
    }

    public int size() {
        return namesAndValues.length / 2;
    }

    public String name(int index) {
        return namesAndValues[index * 2];
    }

    public String value(int index) {
        return namesAndValues[index * 2 + 1];
    }

    /** The last value for the name, or null. */
    public String get(String name) {
        // Scans from the end so the last matching field wins: with Accept: a then accept: b,
        // get("ACCEPT") gives b.
        for (int i = namesAndValues.length - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues[i])) {
                return namesAndValues[i + 1];
            }
        }
        return null;
    }

    public HeadersBuilder newBuilder() {
        HeadersBuilder builder = new HeadersBuilder();
        for (String s : namesAndValues) {
            builder.namesAndValues.add(s);
        }
        return builder;
    }

    public static final class HeadersBuilder {
        final List<String> namesAndValues = new ArrayList<>();

        public HeadersBuilder add(String name, String value) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("name is empty");
            }
            return addLenient(name, value);
        }

        /** Adds without checking the name (as received from a peer). */
        public HeadersBuilder addLenient(String name, String value) {
            namesAndValues.add(name);
            // The value is trimmed; a null value throws a NullPointerException here.
            namesAndValues.add(value.trim());
            return this;
        }

        public HeadersBuilder removeAll(String name) {
            for (int i = 0; i < namesAndValues.size(); i += 2) {
                if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                    namesAndValues.remove(i);
                    namesAndValues.remove(i);
                    // Steps back so that the loop's += 2 revisits index i, which now holds the
                    // following pair.
                    i -= 2;
                }
            }
            return this;
        }

        public HeadersBuilder set(String name, String value) {
            // Removes old fields of the name in any letter case first, so only the new one
            // remains.
            removeAll(name);
            return add(name, value);
        }

        public Headers build() {
            return new Headers(namesAndValues);
        }
    }
}
