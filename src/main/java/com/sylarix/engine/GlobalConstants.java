/*
 * Answers lookups from a fixed map filled once when the class loads; an unknown name returns the
 * caller's default.
 */
package com.sylarix.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's named constants for this build.
 */
public class GlobalConstants {
    private static final Map<String, String> sConstants = new HashMap<>();

    static {
        sConstants.put("SwrveStore", "xiaomi");
    }

    public static String getString(String name, String defaultValue) {
        String value = sConstants.get(name);
        return value != null ? value : defaultValue;
    }
}
