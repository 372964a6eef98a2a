/*
 * Receives the support flag and all three ids together in one call.
 */
package com.sylarix.engine.china.oaid;

/**
 * Hears the device's advertising ids; isSupport is false, with null ids, when they are not
 * available.
 */
public interface IOaidListener {
    void onIdsAvalid(boolean isSupport, String oaid, String vaid, String aaid);
}
