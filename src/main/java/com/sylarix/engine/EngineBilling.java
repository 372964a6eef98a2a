/*
 * Routes the engine's market calls to one channel object and sends its answers back to native
 * code. createBilling() puts the channel in a static field when the engine activity is created,
 * and every market method forwards straight to it, so any call before then throws
 * NullPointerException. Each callMarket method logs the answer on the calling thread and queues
 * the matching native callback on the GL thread. The request id that came with the engine's call
 * goes back with the answer, so native code can match the two.
 */
package com.sylarix.engine;

import com.sylarix.xiaomi.Billing;

/**
 * The engine's store bridge. The engine's market calls go to the channel of this flavour, and
 * the channel's answers go back to the engine on the GL thread.
 */
public class EngineBilling {
    /**
     * The channel's contract; the void requests carry the engine's request id, which the
     * callMarket answers take back.
     */
    public interface IBilling {
        void marketInitialize(long requestId);
        void marketDisconnect();
        void marketCancelRequest();
        void marketRequestActivePurchases(long requestId);
        void marketRequestProducts(long requestId, String[] ids);
        void marketRequestPurchase(long requestId, String productId, String deprecatedOldProductId, String marketSpecificUserId, String payloadObjectCodedAsBase64);
        /**
         * Same request as the one above, but with a double in place of the payload string.
         */
        void marketRequestPurchaseChina(long requestId, String productId, String deprecatedOldProductId, String marketSpecificUserId, double papCodedAsBase64);
        void marketAcknowledgeProduct(long requestId, String productid, String orderid, String payload);
        void marketConsumeProduct(long requestId, String productid, String orderid, String payload);
        /**
         * The only synchronous query: returns a status code directly instead of through a
         * callback.
         */
        int marketStatus();
        void marketRequestVersion(long requestId);
    }

    /**
     * Lists the stores; this build has one.
     */
    public enum StoreEnum {
        XIAOMI("xiaomi");

        private final String stringValue;

        StoreEnum(String stringValue) {
            this.stringValue = stringValue;
        }

        /**
         * Static and taking the store as an argument, so it is called as
         * StoreEnum.getStringValue(store).
         */
        public static String getStringValue(StoreEnum store) {
            return store.stringValue;
        }
    }

    /** A product of the store, as the order server lists it. */
    public static class ItemDetails {
        private String sku;
        private String price;
        /**
         * The price as a number, next to the display string in price.
         */
        private double priceNumeric;
        private String descr;

        public String getSku() { return sku; }
        public String getPrice() { return price; }
        public double getPriceNumeric() { return priceNumeric; }
        public String getDescr() { return descr; }
        /**
         * Only the price can be set here; the other fields have no setters in this class.
         */
        public void setmPrice(String price) { this.price = price; }
    }

    /** A purchase; purchaseState 1 is a completed one. */
    public static class PurchaseDetails {
        private String mSku;
        private String mOrderId;
        private int mPurchaseState;
        private String mOriginalJson;
        private String mSignature;
        private String mPayload;
        private boolean mAcknowledged;

        /**
         * An empty purchase whose fields are filled through the setters.
         */
        public PurchaseDetails() {
        }

        /**
         * Sets all seven fields at once, including the state, signature and JSON that have no
         * setters.
         */
        public PurchaseDetails(String sku, String orderId, int purchaseState, String originalJson, String signature, String payload, boolean acknowledged) {
            mSku = sku;
            mOrderId = orderId;
            mPurchaseState = purchaseState;
            mOriginalJson = originalJson;
            mSignature = signature;
            mPayload = payload;
            mAcknowledged = acknowledged;
        }

        public String getSku() { return mSku; }
        public String getOrderId() { return mOrderId; }
        public void setmSku(String sku) { mSku = sku; }
        public void setmOrderId(String orderId) { mOrderId = orderId; }
        public void setmPayload(String payload) { mPayload = payload; }
        public void setmAcknowledged(boolean acknowledged) { mAcknowledged = acknowledged; }

        @Override
        public String toString() {
            // Leaves out the signature and payload but includes the full original JSON.
            return "PurchaseDetails{sku=" + mSku + ", orderId=" + mOrderId + ", state=" + mPurchaseState
                    + ", originalJson=" + mOriginalJson + ", acknowledged=" + mAcknowledged + "}";
        }
    }

    /**
     * Written on each engine activity creation, so a recreated activity gets a new channel object.
     */
    private static IBilling sBilling;

    /** Called once the engine activity exists, since the channel registers with it. */
    static void createBilling() {
        sBilling = new Billing();
    }

    public static IBilling getBilling() {
        return sBilling;
    }

    public static StoreEnum getStoreType() {
        // Always XIAOMI, whatever the channel object is.
        return StoreEnum.XIAOMI;
    }

    // The engine's market calls.
    public static void marketInitialize(long requestId) { sBilling.marketInitialize(requestId); }
    public static void marketDisconnect() { sBilling.marketDisconnect(); }
    public static void marketCancelRequest() { sBilling.marketCancelRequest(); }
    public static void marketRequestActivePurchases(long requestId) { sBilling.marketRequestActivePurchases(requestId); }
    public static void marketRequestProducts(long requestId, String[] ids) { sBilling.marketRequestProducts(requestId, ids); }
    public static void marketRequestPurchase(long requestId, String productId, String deprecatedOldProductId, String marketSpecificUserId, String payload) {
        sBilling.marketRequestPurchase(requestId, productId, deprecatedOldProductId, marketSpecificUserId, payload);
    }
    public static void marketRequestPurchaseChina(long requestId, String productId, String deprecatedOldProductId, String marketSpecificUserId, double pap) {
        sBilling.marketRequestPurchaseChina(requestId, productId, deprecatedOldProductId, marketSpecificUserId, pap);
    }
    public static void marketAcknowledgeProduct(long requestId, String productId, String orderId, String payload) { sBilling.marketAcknowledgeProduct(requestId, productId, orderId, payload); }
    public static void marketConsumeProduct(long requestId, String productId, String orderId, String payload) { sBilling.marketConsumeProduct(requestId, productId, orderId, payload); }
    public static int marketStatus() { return sBilling.marketStatus(); }
    public static void marketRequestVersion(long requestId) { sBilling.marketRequestVersion(requestId); }

    // The channel's answers, handed to the engine on the GL thread.
    public static void callMarketInitializeFinished(final long requestId, final int result) {
        // Logged before the hop to the GL thread, so the log follows the callers' order even when
        // that thread lags.
        Logger.logInfo("EngineBilling: initialize finished requestId=" + requestId + " result=" + result);
        // The lambda captures the final parameters, so the values are fixed at call time even if
        // the GL thread runs it later.
        Engine.runOnGLThread(() -> nativeMarketInitializeFinished(requestId, result));
    }

    public static void callMarketProductsResponse(final long requestId, final ItemDetails[] items, final boolean success) {
        // A null array is logged as count 0 but is still passed on to native code as null.
        Logger.logInfo("EngineBilling: products requestId=" + requestId + " count=" + (items == null ? 0 : items.length) + " success=" + success);
        Engine.runOnGLThread(() -> nativeMarketProductsResponse(requestId, items, success));
    }

    public static void callMarketPurchaseResponse(final long requestId, final PurchaseDetails purchase, final int result) {
        // Concatenation calls PurchaseDetails.toString(), so the log shows the sku, order id,
        // state and original JSON; a null purchase prints as "null".
        Logger.logInfo("EngineBilling: purchase requestId=" + requestId + " result=" + result + " " + purchase);
        Engine.runOnGLThread(() -> nativeMarketPurchaseResponse(requestId, purchase, result));
    }

    public static void callMarketActivePurchasesResponse(final long requestId, final PurchaseDetails[] purchases, final boolean success) {
        // Same null handling as the products answer: count 0 is logged, and null is passed on.
        Logger.logInfo("EngineBilling: active purchases requestId=" + requestId + " count=" + (purchases == null ? 0 : purchases.length) + " success=" + success);
        Engine.runOnGLThread(() -> nativeMarketActivePurchasesResponse(requestId, purchases, success));
    }

    public static void callMarketAcknowledgeResponse(final long requestId, final PurchaseDetails purchase, final int result) {
        // Unlike the purchase answer, only the result is logged here, not the purchase.
        Logger.logInfo("EngineBilling: acknowledge requestId=" + requestId + " result=" + result);
        Engine.runOnGLThread(() -> nativeMarketAcknowledgeResponse(requestId, purchase, result));
    }

    public static void callMarketConsumeResponse(final long requestId, final PurchaseDetails purchase, final int result) {
        Logger.logInfo("EngineBilling: consume requestId=" + requestId + " result=" + result);
        Engine.runOnGLThread(() -> nativeMarketConsumeResponse(requestId, purchase, result));
    }

    /**
     * Implemented by the native library that NativeThread loads; the methods above call these only
     * from the GL thread.
     */
    private static native void nativeMarketInitializeFinished(long requestId, int result);
    private static native void nativeMarketProductsResponse(long requestId, ItemDetails[] items, boolean success);
    private static native void nativeMarketPurchaseResponse(long requestId, PurchaseDetails purchase, int result);
    private static native void nativeMarketActivePurchasesResponse(long requestId, PurchaseDetails[] purchases, boolean success);
    private static native void nativeMarketAcknowledgeResponse(long requestId, PurchaseDetails purchase, int result);
    private static native void nativeMarketConsumeResponse(long requestId, PurchaseDetails purchase, int result);
}
