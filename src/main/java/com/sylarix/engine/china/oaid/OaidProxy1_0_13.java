/*
 * Checks whether an identifier SDK class can be loaded through the supplied class loader and, if
 * it can, builds an SDK instance and calls its InitSdk method through reflection. The method
 * receives the context and a listener object made by createIdentifierListener. If the constructor
 * cannot find the SDK class, it clears canLoadOaid, and loadOaid then reports unavailable ids to
 * the stored listener without trying reflection. DirectCall returns the SDK's integer result, or
 * 1008615 when a lookup or reflective call fails. getListener returns the same stored listener.
 */
package com.sylarix.engine.china.oaid;

import android.content.Context;

import com.sylarix.engine.china.utils.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class OaidProxy1_0_13 extends Oaid
{
	private static final String TAG = "OaidProxy1_0_13";
    
    public OaidProxy1_0_13(IOaidListener oaidListener, ClassLoader classLoader)
    {
        mOaidListener = oaidListener;
        mClassLoader = classLoader;
        
        try {
        	// Passing true runs the SDK class's static initializer now, and a
        	// ClassNotFoundException leaves the proxy permanently unable to load.
        	Class.forName(mdidSdkStr, true, mClassLoader);
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        	canLoadOaid = false;
        	return;
        }
    }

    @Override
    public void loadOaid(Context context)
    {
    	// With no SDK class, a listener that is set gets one callback with every id null, and no
    	// reflection is attempted.
    	if (!canLoadOaid)
    	{
    		if (mOaidListener != null)
    			mOaidListener.onIdsAvalid(false, null, null, null);
    		return;
    	}

    	// Any other return value comes from InitSdk itself and is only logged.
    	int ret = DirectCall(context);
    	// 1008615 means the SDK was not reached, so the listener hears unavailable ids.
    	if (ret == 1008615 && mOaidListener != null)
    		mOaidListener.onIdsAvalid(false, null, null, null);
    	
        Log.v(TAG, "return value: " + String.valueOf(ret));
    }
    
    // Calls MdidSdk.InitSdk through reflection, passing a generated identifier listener
    private int DirectCall(Context context) {
    	Class<?> idListenerClazz = null;
    	try {
    		// A missing listener class is only printed, and idListenerClazz stays null, so the
    		// check below falls through to the 1008615 return.
    		idListenerClazz = Class.forName(listenerClsStr, true, mClassLoader);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

    	try { 
    		Class<?> mdidSdkCls = Class.forName(mdidSdkStr, true, mClassLoader);

    		if (mdidSdkCls != null && idListenerClazz != null) {
    			// The SDK is built through its public constructor that takes one boolean, with
    			// true passed in.
    			Constructor<?> declaredConstructor = mdidSdkCls.getConstructor(new Class[] { Boolean.TYPE });
    			if (declaredConstructor == null) {
    				Log.v(TAG, "not found MdidSdk Constructor");
    				return 1008615; 
    			}

    			Object mdidSdk = declaredConstructor.newInstance(new Object[] { true });
    			if (mdidSdk == null) {
    				Log.v(TAG, "Create MdidSdk Instance failed");
    				return 1008615; 
    			}
    			// getDeclaredMethod needs the exact parameter types (Context and the listener
    			// interface) and finds only methods declared on the SDK class itself, not
    			// inherited ones.
    			Method InitSdkMethod = mdidSdkCls.getDeclaredMethod("InitSdk", new Class[] {
    					Context.class, idListenerClazz });
    			if (InitSdkMethod == null) {
    				Log.v(TAG,"not found MdidSdk " + "InitSdk" + " function");
    				return 1008615; 
    			}

    			Object idListenerInstance = createIdentifierListener(listenerClsStr, mClassLoader);
    			if (idListenerInstance == null) {
    				Log.v(TAG,"not found IdentifierListener " + "InitSdk" + " function");
    				return 1008615; 
    			}
    			// invoke boxes InitSdk's int result, and it is unboxed here and passed back to
    			// loadOaid unchanged.
    			int retvalue = (Integer) InitSdkMethod.invoke(mdidSdk, context, idListenerInstance);
    			Log.v(TAG, "call and retvalue:" + retvalue);
    			return retvalue;
    		}  
    	}
    	catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
        // Reached when a reflective call throws or when either class lookup left a null class.
        return 1008615; 
	}

    @Override
    IOaidListener getListener()
    {
    	return mOaidListener;
    }
    
    private IOaidListener mOaidListener = null;
    private ClassLoader mClassLoader = null;
    private boolean canLoadOaid = true;
    /**
     * Fully qualified names resolved through mClassLoader, both by the constructor probe and again
     * in DirectCall.
     */
    String listenerClsStr = "com.bun.supplier.IIdentifierListener";
    String mdidSdkStr = "com.bun.miitmdid.core.MdidSdk";
}
