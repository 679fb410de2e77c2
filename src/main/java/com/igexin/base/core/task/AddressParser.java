/*
 * Splits a server address into scheme, host and port strings with one regex; absent parts become
 * "" and a null address is treated as "".
 */
package com.igexin.base.core.task;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Splits "scheme://host:port" into {scheme, host, port} ("" for a missing part). */
public final class AddressParser {
    private static final Pattern ADDRESS = Pattern.compile("^(?:([^:/]+)://)?([^:/]*)(?::(\\d*))?.*$");

    private AddressParser() {
    }

    public static String[] parse(String address) {
        Matcher m = ADDRESS.matcher(address == null ? "" : address.trim());
        if (!m.matches()) {
            return new String[]{"", "", ""};
        }
        return new String[]{part(m.group(1)), part(m.group(2)), part(m.group(3))};
    }

    private static String part(String s) {
        return s == null ? "" : s;
    }
}
