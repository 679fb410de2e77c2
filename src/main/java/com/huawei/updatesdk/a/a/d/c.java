/*
 * Translates a string through a fixed lookup table and returns the string unchanged when the table
 * has no entry for it. The static initializer builds the table once, when the class is
 * initialized, by decoding each key and value with StringDecoder and putting the pair into a
 * private HashMap. The only public method reads that map and never writes it. Callers need no
 * set-up call, because the JVM finishes the static block before any call to a can run.
 */
package com.huawei.updatesdk.a.a.d;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and a static method, so callers use it without creating an instance.
 */
public class c {

    /**
     * Filled only inside the static block, and private, so the shown code never changes it after
     * class initialization. Class initialization happens-before any thread's use of the class, so
     * the later reads in a see the complete table without locking.
     */
    private static final Map<String, String> a = new HashMap<>();

    static {
        // Each put decodes a key and a value when the class loads. If a decoded key equals an
        // earlier one, the new value replaces the old one, as HashMap keeps one value per key.
        // Calling intern on a null result would throw a NullPointerException, so every stored key
        // and value is non-null. If decoding throws, class initialization fails with
        // ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // This key is put twice; the later value replaces the earlier one.
        String repeatedKey = StringDecoder._se_v1("").intern();
        // The value stored here is visible only while the static block is still running. No lookup
        // can happen before the block completes, so callers of a never see it.
        a.put(repeatedKey, StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Because this put comes later in the block, its value is the one a returns for
        // repeatedKey. Moving this line above the put on repeatedKey earlier in the block would
        // reverse which value wins.
        a.put(repeatedKey, StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // This is the last write to the map. From here on the table is read-only for the rest of
        // the program's run.
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    /**
     * The method shares the field's name, which Java allows because fields and methods have
     * separate namespaces. Lookup goes through HashMap equals and hashCode, so callers need not
     * pass interned strings. For example, if the table held "x" mapped to "y", a("x") would return
     * "y" and a("z") would return "z".
     */
    public static String a(String key) {
        // Stored values are never null, so for a non-null key this never returns null. A null key
        // matches no entry, because every stored key is non-null, so a(null) falls through to the
        // fallback and returns null. The containsKey test selects a mapped value or the input
        // itself, and get runs only for keys already known to be present.
        return a.containsKey(key) ? a.get(key) : key;
    }

}
