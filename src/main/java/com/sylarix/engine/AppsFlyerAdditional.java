/*
 * Holds a static hook taking an attributes map and a callback; its body leaves both untouched.
 */
package com.sylarix.engine;

import java.util.Map;

public class AppsFlyerAdditional {

    public static void getAdditionalAttributes(Map<String, Object> attributes,
                                               AppsFlyerWrapper.RequestAdditionalAttributes callback) {

    }
}
