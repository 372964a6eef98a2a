/*
 * Keeps the latest request ID for each named market request in one process-wide instance: callers
 * store an ID under a name with updateRequestID and read it back later with getRequestID. A
 * concurrent map lets threads update and read without extra locking. Both methods reject a null or
 * empty name, logging an error.
 */
package com.sylarix.engine.china;

import android.text.TextUtils;

import com.sylarix.engine.china.utils.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 订单请求ID 中心
 */
public class HBGloableRequestID {

    public static final String TAG = "RequestID";

    private HBGloableRequestID() {}

    /**
     * The JVM initialises this nested class only on the first getInstance call, which creates the
     * single instance lazily and without explicit synchronisation.
     */
    private static class HBGloableRequestIDHolder {
        private static final HBGloableRequestID INSTANCE = new HBGloableRequestID();
    }

    public static HBGloableRequestID getInstance() {
        return HBGloableRequestIDHolder.INSTANCE;
    }

    // 请求方法 名称
    public static final String marketInitialize = "marketInitialize";
    public static final String marketRequestActivePurchases = "marketRequestActivePurchases";
    public static final String marketRequestProducts = "marketRequestProducts";
    public static final String marketRequestPurchase = "marketRequestPurchase";

    private final Map<String, Long> mRequestIDMap = new ConcurrentHashMap<>();

    /**
     * 更新会话id
     * @param requestName 请求方法名称
     * @param requestID 请求ID
     */
    public void updateRequestID(String requestName, long requestID) {
        if (TextUtils.isEmpty(requestName)) {
            Log.e(TAG, "update error , name is null");
            return;
        }
        Log.d(TAG, "updateRequestID : name = " + requestName + " ; requestId = " + requestID);
        // A later update replaces the earlier ID; for example, storing 5 and then 7 under
        // marketRequestPurchase makes getRequestID return 7.
        mRequestIDMap.put(requestName, requestID);
    }

    /**
     * 获取会话Id
     * @param requestName 请求方法名称
     * @return 会话Id
     */
    public long getRequestID(String requestName) {
        if (TextUtils.isEmpty(requestName)) {
            Log.e(TAG, "get error , name is null");
            return -1;
        }
        // Unknown names and empty names both return -1, so an ID actually stored as -1 reads the
        // same as a missing one.
        long requestId = -1;
        Long requestID = mRequestIDMap.get(requestName);
        if (requestID != null) {
            requestId = requestID.longValue();
        }
        Log.d(TAG, "getRequestID : name = " + requestName + " ; requestId = " + requestId);
        return requestId;
    }

}
