/*
 * Only declares an empty callback interface; there is nothing to call here.
 */
package com.sylarix.engine;

/**
 * Attribution entry point of the engine; this build only defines the callback type.
 */
public class AppsFlyerWrapper {
    public interface RequestAdditionalAttributes {
    }
}
