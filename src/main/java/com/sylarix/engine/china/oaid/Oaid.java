/*
 * Subclasses start the loading and name the listener; createIdentifierListener proxies the SDK's
 * listener interface by class name, with no compile-time SDK types, and forwards the ids from
 * OnSupport to that listener.
 */
package com.sylarix.engine.china.oaid;

import android.content.Context;

import java.lang.reflect.Proxy;

/**
 * Base of the bridges to the MSA OAID SDK, which is reached only by reflection.
 */
abstract class Oaid {
    public abstract void loadOaid(Context context);

    abstract IOaidListener getListener();

    /**
     * A proxy of the SDK's listener interface that hands the ids of its OnSupport callback on to
     * getListener(); null when the interface cannot be loaded.
     */
    Object createIdentifierListener(String className, ClassLoader loader) {
        try {
            Class<?> listenerClass = Class.forName(className, true, loader);
            // Every proxy call returns null; only OnSupport does any work, and only when
            // getListener() is non-null at that moment.
            return Proxy.newProxyInstance(loader, new Class<?>[]{listenerClass}, (proxy, method, args) -> {
                if ("OnSupport".equals(method.getName()) && getListener() != null) {
                    boolean isSupport = (Boolean) args[0];
                    Object supplier = args[1];
                    // The getters are looked up on the supplier interface, which is public.
                    Class<?> supplierType = method.getParameterTypes()[1];
                    // Support is reported only when the flag is true and a supplier exists; with
                    // no supplier all three ids are null, and a getter that throws ends the call
                    // without reporting.
                    getListener().onIdsAvalid(isSupport && supplier != null, id(supplierType, supplier, "getOAID"),
                            id(supplierType, supplier, "getVAID"), id(supplierType, supplier, "getAAID"));
                }
                return null;
            });
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static String id(Class<?> supplierType, Object supplier, String getter) throws ReflectiveOperationException {
        return supplier == null ? null : (String) supplierType.getMethod(getter).invoke(supplier);
    }
}
