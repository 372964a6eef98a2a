/*
 * Ties the engine's billing callbacks and the account calls to a channel subclass, which supplies
 * payment, verification handling and its own Handler messages. The constructor subscribes to login
 * and privacy events, registers for activity lifecycle callbacks, starts a lost-order task thread,
 * and creates a background Handler whose messages drive the product fetch. marketInitialize starts
 * that fetch. httpGetProduct retries every 7 seconds until the server returns a non-empty list,
 * and callMarketRequestProducts answers the engine once a products request id is waiting.
 * marketRequestPurchase checks the sku and payload, fills the shared purchase fields
 * (mPurchaseDetail, mPrice, mRequestId) and calls channelPayStart. The subclass then uses
 * httpOrder and httpVerify, whose results reach channelHttpSuccess or go back to the engine as
 * purchase status 2, with tracking events sent at each step.
 */
package com.hb.cnmhszx.and;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hb.cnmhszx.and.bean.PurchaseCToJBean;
import com.hb.cnmhszx.and.bean.RequestBeanVerifyAbnormalOrder;
import com.hb.cnmhszx.and.bean.ResponseBeanProduct;
import com.hb.cnmhszx.and.bean.ResponseBeanVerifyAbnormalOrder;
import com.hb.cnmhszx.and.bean.ResponseBeanVerifyHuaweicn;
import com.hb.cnmhszx.and.eventbuilder.IapAdnormalOrder;
import com.hb.cnmhszx.and.eventbuilder.IapFail;
import com.hb.cnmhszx.and.eventbuilder.IapFinishChannel;
import com.hb.cnmhszx.and.eventbuilder.IapOrder;
import com.sylarix.engine.Engine;
import com.sylarix.engine.EngineBilling;
import com.sylarix.engine.LifeCycleActivity;
import com.sylarix.engine.china.HBGloableRequestID;
import com.sylarix.engine.china.eventbus.HBEvent;
import com.sylarix.engine.china.eventbus.HBEventBus;
import com.sylarix.engine.china.eventbus.HBEventBusConstants;
import com.sylarix.engine.china.eventbus.HBSubscription;
import com.sylarix.engine.china.eventbus.HBTrackConstants;
import com.sylarix.engine.china.gson.reflect.TypeToken;
import com.sylarix.engine.china.network.BaseResponse;
import com.sylarix.engine.china.network.HttpCallback;
import com.sylarix.engine.china.network.HttpHelper;
import com.sylarix.engine.china.network.HttpMethod;
import com.sylarix.engine.china.network.HttpTotalConstants;
import com.sylarix.engine.china.task.HBTaskManager;
import com.sylarix.engine.china.task.HBTaskManagerThread;
import com.sylarix.engine.china.utils.GsonUtil;
import com.sylarix.engine.china.utils.Log;

import static com.sylarix.engine.EngineBilling.callMarketActivePurchasesResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for channel billing and account integrations.
 */
public abstract class HbChannelAbstract implements EngineBilling.IBilling, LifeCycleActivity.ILifecycleCallbacks, IHbAccount {

    public static final String TAG = "HbChannelAbstract";
    public static final int REQUESTCOD_LOGIN = 1010;
    public static final int REQUESTCOD_PAY_SUCCESS = 1021;
    public static final int REQUESTCOD_PAY_FAIL = 1022;
    /**
     * Step names that httpGetProduct passes to trackTGACnLogin for each product fetch outcome.
     */
    public static final String STEP_GETPRODUCT_SUCCESS = "getproduct_success";
    public static final String STEP_GETPRODUCT_FAIL = "getproduct_fail";
    /**
     * Bound to the looper of the "HBWorkThread" HandlerThread created in the constructor, so
     * product fetching and subclass messages run off the main thread; onActivityDestroyed clears
     * its queue.
     */
    protected Handler mHandler;
    protected Activity mActivity;
    /**
     * Message codes handled by the constructor's Handler after workHandleMessage has seen them;
     * subclass messages sent through mHandler also reach that switch, so any subclass code equal
     * to 0, 1 or 3 would also start a product fetch or a products response.
     */
    protected static final int MESSAGE_GETPPRODUCT_START = 0;
    protected static final int MESSAGE_GETPPRODUCT_FINISH = 1;
    protected static final int MESSAGE_GETPPRODUCT_FAIL_DELAY = 3;
    protected static final int SIGN_IN_RESULT_SUCCESS = 0;
    protected static final int SIGN_IN_RESULT_CANCELED = 1;
    protected static final int SIGN_IN_RESULT_UNAVAILABLE = 2;
    protected static final int SIGN_IN_RESULT_FAILED = 3;
    /**
     * Purchase state filled by marketRequestPurchase from the matching product; mPrice is also
     * copied into every purchase tracking event, so it describes the latest purchase request.
     */
    protected String mPriceShow = "";
    protected double mPrice = 0;
    protected String mSource = "";
    protected String mProductId = "";
    protected String mPayload = "";
    protected String mUserId = "";
    /**
     * Written by both marketInitialize and marketRequestPurchase; the httpOrder and httpVerify
     * callbacks report their failures against whichever id was stored last.
     */
    protected long mRequestId;
    /**
     * Set to true by the first marketRequestActivePurchases call, and no shown code sets it back,
     * so the abnormal-order query runs at most once per instance.
     */
    protected boolean isReissue = false;
    //recheckOrder

    protected PurchaseCToJBean mHabbyPurchaseBean = new PurchaseCToJBean();
    /**
     * One instance is reused for every purchase: marketRequestPurchase overwrites its sku and
     * payload, and the tracking helpers read its order id and sku.
     */
    protected EngineBilling.PurchaseDetails mPurchaseDetail = new EngineBilling.PurchaseDetails();
    protected EngineBilling.ItemDetails mItemDetails;
    /**
     * Starts empty and is replaced wholesale by the server list in httpGetProduct; an empty list
     * makes the product requests wait.
     */
    protected List<EngineBilling.ItemDetails> skuDetailsList = new ArrayList<>();
    /**
     * Array snapshot of skuDetailsList, built by callMarketRequestProducts; marketRequestPurchase
     * searches it, so a purchase relies on a products response having been built first.
     */
    private EngineBilling.ItemDetails[] items;
    /**
     * Holds the last Boolean posted on the login-success event; isLoginSuccess also requires a
     * non-empty user token.
     */
    private boolean isLoginSuccess = false;
    /**
     * Guards marketInitialize so the product fetch loop starts only once per instance.
     */
    private boolean isProductStart = false;
    protected boolean isSandbox = Log.isDebug();
    /**
     * Init status handed to the engine by callMarketInitializeFinished and returned by
     * marketStatus while logged in; stays 1 unless a subclass changes it.
     */
    protected int mInitResult = 1;
    /**
     * Sent as account_state by trackTGACnLogin(String); it is "unknown" until setIsUseLoginCache
     * runs.
     */
    private String useLoginCache = "unknown";

    protected HBTaskManagerThread mHBTaskManagerThread;
    protected HBTaskManager mHBTaskManager;

    /**
     * Order matters: the login subscription is registered first so that no login event posted
     * during construction is lost, and Engine.getActivity() must already be non-null because it is
     * dereferenced here.
     */
    public HbChannelAbstract() {
        registerLoginSuccess();
        mActivity = Engine.getActivity();
        Engine.getActivity().registerActivityLifecycleCallbacks(this);
        // The privacy-consent event is only forwarded; what follows consent is left to
        // channelAgreePrivacy.
        HBEventBus.getInstance().register(HBEventBusConstants.Tag.EVENTBUS_AGREE_PRIVACY,new HBSubscription<HBEvent>() {
            @Override
            public void notify(HBEvent hbEvent) {
                channelAgreePrivacy();
            }
        });
        mHBTaskManager = HBTaskManager.getInstance();
        // The lost-order runnable gets its own named thread; onActivityDestroyed stops it if it is
        // still running.
        mHBTaskManagerThread = new HBTaskManagerThread();
        new Thread(mHBTaskManagerThread,"LostOrder").start();
        HandlerThread ht = new HandlerThread("HBWorkThread");
        // 启动后台线程
        ht.start();
        // 绑定后台handler
        mHandler = new Handler(ht.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The subclass sees every message first, including the product-fetch codes, before
                // the shared switch acts on them.
                workHandleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_GETPPRODUCT_START:
                        httpGetProduct();
                        break;
                    // Delayed retry scheduled by a failed httpGetProduct; it re-enters the same
                    // fetch on this worker thread.
                    case MESSAGE_GETPPRODUCT_FAIL_DELAY:
                        if (mHandler == null) {
                            return;
                        }
                        httpGetProduct();
                        break;
                    // Posted after a successful fetch, so the engine's products response is sent
                    // from the worker thread.
                    case MESSAGE_GETPPRODUCT_FINISH:
                        callMarketRequestProducts();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Receives every message sent to mHandler, on the background thread, before the base switch
     * handles it.
     */
    public abstract void workHandleMessage(Message msg);

    /**
     * Time of the last accepted purchase request, in milliseconds; 0 means no request yet, so the
     * first one always passes the 1000 ms check.
     */
    private long payEndTime = 0;//上次购买请求时间

    /**
     * Tells channelHttpSuccess and channelHttpFail whether a result came from httpOrder or
     * httpVerify.
     */
    public enum HttpEnum {
        order,
        verify
    }

    // Common variable
    protected boolean isActivityShow = true;
    /**
     * Handler on the main looper, available to subclasses for UI work; the worker mHandler cannot
     * touch views.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Account values start as "" rather than null, so getters return an empty string before any
     * setter runs.
     */
    private String token = "";
    private String disPlayName = "";
    private String email = "";
    private String userId = "";

    /**
     * The token value itself is never logged; only whether it is empty.
     */
    public void setToken(String token) {
        Log.d(TAG, "save Token : " + (TextUtils.isEmpty(token) ? "empty" : "***"));
        this.token = token;
    }

    /**
     * The name is posted to the super-properties event before the checks below, so even a rejected
     * name is reported; only a name that passes them replaces the stored one. JSON errors are
     * swallowed.
     */
    public void setDisPlayName(String disPlayName) {
        Log.d(TAG, "save DisPlayName : " + disPlayName);
        try {
            JSONObject json = new JSONObject();
            json.put("channel_userName", disPlayName);
            HBEventBus.getInstance().post(HBEventBusConstants.Tag.EVENTBUS_SP, new HBEvent(HBEventBusConstants.SuperProperties.TGA, json));
        } catch (Exception e) {
        }
        // masked or default account names are not kept
        if (TextUtils.isEmpty(disPlayName)) {
            return;
        }
        if (disPlayName.contains("**")) {
            return;
        }
        if (disPlayName.contains("默认帐号")) {
            return;
        }
        this.disPlayName = disPlayName;
    }

    /**
     * Stored as given, including null or empty values.
     */
    public void setEmail(String email) {
        Log.d(TAG, "save Email : " + email);
        this.email = email;
    }

    /**
     * Stores the id first and then posts it as a super property; a JSON failure is ignored and
     * does not undo the store.
     */
    public void setUserId(String userId) {
        Log.d(TAG, "save UserId : " + userId);
        this.userId = userId;
        try {
            JSONObject json = new JSONObject();
            json.put("channel_userId", userId);
            HBEventBus.getInstance().post(HBEventBusConstants.Tag.EVENTBUS_SP, new HBEvent(HBEventBusConstants.SuperProperties.TGA, json));
        } catch (Exception e) {
        }
    }

    public String getToken() {
        return token;
    }

    public String getDisPlayName() {
        return disPlayName;
    }

    public String getEmail() {
        return email;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Thin wrapper so that subclasses and the helpers below share one path to EventUtils.
     */
    protected void sendEventTGA(String eventName, JSONObject jsonObject) {
        EventUtils.eventTGAJSONObject(eventName, jsonObject);
    }

    /**
     * Both channel fields are sent empty.
     */
    protected void sendEventTGAIapFail(String eventName, int projectErrorCode, String projectErrorMsg) {
        sendEventTGAIapFail(eventName, projectErrorCode, projectErrorMsg, null, null);
    }

    /**
     * projectErrorCode is stringified into the payload's project error code. Null or empty
     * strings become "".
     */
    public void sendEventTGAIapFail(String eventName, int projectErrorCode, String projectErrorMsg, String channelErrorCode, String channelErrorMsg) {
        // Order id, sku and price are read from the shared purchase fields at call time. The int
        // code is always turned into digits, so 61 is sent as "61", and null or empty messages are
        // sent as "".
        EventUtils.eventTGAJSONObject(eventName, new IapFail()
                .setOrderId(mPurchaseDetail.getOrderId())
                .setProductId(mPurchaseDetail.getSku())
                .setProductPriceCny(mPrice)
                .setProductType(channelType())
                .setChannelErrorMsg(TextUtils.isEmpty(channelErrorMsg) ? "" : channelErrorMsg)
                .setChannelErrorCode(TextUtils.isEmpty(channelErrorCode) ? "" : channelErrorCode)
                .setProjectErrorCode("" + projectErrorCode)
                .setProjectErrorMsg(TextUtils.isEmpty(projectErrorMsg) ? "" : projectErrorMsg)
                .buildJSONject());
    }


    /**
     * Same payload as the int overload, except that a null or empty project code is sent as ""
     * rather than as digits.
     */
    public void sendEventTGAIapFail(String eventName, String projectErrorCode, String projectErrorMsg, String channelErrorCode, String channelErrorMsg) {
        EventUtils.eventTGAJSONObject(eventName, new IapFail()
                .setOrderId(mPurchaseDetail.getOrderId())
                .setProductId(mPurchaseDetail.getSku())
                .setProductPriceCny(mPrice)
                .setProductType(channelType())
                .setChannelErrorMsg(TextUtils.isEmpty(channelErrorMsg) ? "" : channelErrorMsg)
                .setChannelErrorCode(TextUtils.isEmpty(channelErrorCode) ? "" : channelErrorCode)
                .setProjectErrorCode(TextUtils.isEmpty(projectErrorCode) ? "" : projectErrorCode)
                .setProjectErrorMsg(TextUtils.isEmpty(projectErrorMsg) ? "" : projectErrorMsg)
                .buildJSONject());
    }

    /**
     * Called by marketRequestPurchase only after the sku is found in the product list and the
     * payload token is present.
     */
    public abstract void channelPayStart();

    /**
     * Receives the response's "data" field as a string, and only when the server code is 0 and
     * that field is non-empty.
     */
    public abstract void channelHttpSuccess(HttpEnum httpEnum, String result);

    /**
     * Called only from the httpOrder transport failure in the shown code; server errors and parse
     * failures do not reach it.
     */
    public abstract void channelHttpFail(HttpEnum httpEnum, int errorCode, String errorMsg);

    /**
     * Used as the product type in order, verify and fail events.
     */
    public abstract String channelType();

    public abstract void channelAgreePrivacy();

    /**
     * Default for channels without their own exit flow; returning false lets the caller go on with
     * its own exit handling.
     */
    public boolean hbExitGame(){
        return false;
    }

    /**
     * Sends a verify event, then posts the info JSON to url. Code 0 with a non-empty "data" goes
     * to channelHttpSuccess; every other outcome reports purchase status 2 for mRequestId without
     * calling channelHttpFail.
     */
    protected void httpVerify(String url, String info) {

        Log.d(TAG, "httpVerify......");
        try {

            sendEventTGA(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_VERIFY, new IapOrder()
                    .setOrderId(mPurchaseDetail.getOrderId())
                    .setProductId(mPurchaseDetail.getSku())
                    .setProductPriceCny(mPrice)
                    .setProductType(channelType())
                    .buildJSONject());
            new HttpHelper.Builder(HttpMethod.POST, url)
                    .jsonData(info)
                    .callback(new HttpCallback.StringCallback() {
                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            Log.d(TAG, "httpVerify : onFailure : code = " + errorCode + " ; msg = " + errorMsg);
                            // A transport failure answers the engine before it sends the fail
                            // event; the response handler below sends the event first.
                            EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
                            sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, errorCode, errorMsg, "", "");
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "httpVerify : onSuccess : response = " + response);
                            // A null result means the body could not be parsed as a BaseResponse,
                            // which is reported as code 701 further down.
                            BaseResponse baseResponse = GsonUtil.GsonToBeanType(response, new TypeToken<BaseResponse>() {
                            }.getType());
                            if (baseResponse != null) {
                                if (baseResponse.getCode() == 0) {
                                    try {
                                        // The data field is read again from the raw JSON with
                                        // optString, so an object or array value reaches
                                        // channelHttpSuccess as its JSON text.
                                        String data = new JSONObject(response).optString("data", "");
                                        if (TextUtils.isEmpty(data)) {
                                            sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 32, "data is empty");
                                            EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
                                            return;
                                        }
                                        channelHttpSuccess(HttpEnum.verify, data);
                                    } catch (Exception e) {
                                        // A parse exception is reported as code 42 with the
                                        // exception class name as the message.
                                        sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 42, e.getClass().getName());
                                        EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
                                    }

                                } else {
                                    // Server error codes are passed on as the project error code,
                                    // so code 5 becomes "5" in the fail event.
                                    sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, baseResponse.getCode(), baseResponse.getMessage(), "", "");
                                    EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
                                }

                            } else {
                                sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 701, "", "", "");
                                EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
                            }


                        }

                    }).execute();
        } catch (Exception e) {
            // A failure while building or running the request answers the engine with status 2,
            // but no fail event is sent.
            EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
            e.printStackTrace();
        }


    }


    /**
     * Same response handling as httpVerify. A transport failure also notifies channelHttpFail, and
     * exceptions are reported as code 32 rather than 42.
     */
    protected void httpOrder(String url, String data) {
        Log.d(TAG, "httpOrder");
        try {

            // The order event carries no order id, unlike the verify event.
            sendEventTGA(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_ORDER, new IapOrder()
                    .setProductId(mPurchaseDetail.getSku())
                    .setProductPriceCny(mPrice)
                    .setProductType(channelType())
                    .buildJSONject());
            new HttpHelper.Builder(HttpMethod.POST, url)
                    .jsonData(data)
                    .callback(new HttpCallback.StringCallback() {
                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            Log.d(TAG, "httpOrder : onFailure : code = " + errorCode + " ; msg = " + errorMsg);
                            sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, errorCode, errorMsg, "", "");
                            EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
                            // The engine is told the purchase failed before the subclass hears
                            // about it, so channelHttpFail should not expect to send its own
                            // engine response.
                            channelHttpFail(HttpEnum.order, errorCode, errorMsg);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "httpOrder : onSuccess : response = " + response);
                            BaseResponse baseResponse = GsonUtil.GsonToBeanType(response, new TypeToken<BaseResponse>() {
                            }.getType());
                            if (baseResponse != null) {
                                if (baseResponse.getCode() == 0) {
                                    try {
                                        String data = new JSONObject(response).optString("data", "");
                                        if (TextUtils.isEmpty(data)) {
                                            sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 32, "data is empty");
                                            EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
                                            return;
                                        }
                                        channelHttpSuccess(HttpEnum.order, data);
                                    } catch (Exception e) {
                                        // Unlike httpVerify, the exception message is sent here,
                                        // not the class name, and the code is 32.
                                        sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 32, e.getMessage());
                                        EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
                                    }

                                } else {
                                    sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, baseResponse.getCode(), baseResponse.getMessage(), "", "");
                                    EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
                                }
                            } else {
                                sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 701, "", "", "");
                                EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
                            }


                        }

                    }).execute();
        } catch (Exception e) {
            // Any exception while building or running the request is tracked with the same code
            // and message as an empty data field.
            sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 32, "data is empty");
            EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
            e.printStackTrace();
        }

    }

    /**
     * Queued on the task manager instead of running directly. It asks the server about one order,
     * and only a "paid" status returns purchaseDetails to the engine as an active purchase with
     * success true; every other outcome answers requestId with null and false.
     */
    protected void httpLostOrder(final String url, final long requestId, final String body, final EngineBilling.PurchaseDetails purchaseDetails) {
        Log.d(TAG, "httpLostOrder");
        //request interface
        mHBTaskManager.addTrackEventTask(new Runnable() {
            @Override
            public void run() {
                try {
                    new HttpHelper.Builder(HttpMethod.POST, url)
                            .jsonData(body)
                            .callback(new HttpCallback.StringCallback() {
                                // Created per callback and filled with at most the one purchase
                                // passed in.
                                final ArrayList<EngineBilling.PurchaseDetails> purchases = new ArrayList<>();

                                @Override
                                public void onFailure(int errorCode, String errorMsg) {
                                    Log.d(TAG, "httpLostOrder : onFailure : code = " + errorCode + " ; msg = " + errorMsg);
                                    callMarketActivePurchasesResponse(requestId, null, false);
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, "httpLostOrder : onSuccess : response = " + response);

                                    BaseResponse baseResponse = GsonUtil.GsonToBeanType(response, new TypeToken<BaseResponse>() {
                                    }.getType());
                                    if (baseResponse != null) {
                                        // A non-zero server code is tracked as a failed reissue,
                                        // with its code and message, before the engine gets a
                                        // negative answer.
                                        if (baseResponse.getCode() != 0) {
                                            IapAdnormalOrder iapAdnormalOrder = new IapAdnormalOrder();
                                            iapAdnormalOrder.setProjectErrorCode("" + baseResponse.getCode());
                                            iapAdnormalOrder.setProjectErrorMsg("" + baseResponse.getMessage());
                                            trackTGAAbnormalOrder(iapAdnormalOrder);
                                            callMarketActivePurchasesResponse(requestId, null, false);
                                            return;
                                        }
                                    } else {
                                        // An unparseable body is tracked as code 701, with the raw
                                        // response as the message.
                                        IapAdnormalOrder iapAdnormalOrder = new IapAdnormalOrder();
                                        iapAdnormalOrder.setProjectErrorCode("701");
                                        iapAdnormalOrder.setProjectErrorMsg(response);
                                        trackTGAAbnormalOrder(iapAdnormalOrder);
                                        callMarketActivePurchasesResponse(requestId, null, false);
                                        return;
                                    }

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String dataStr = jsonObject.optString("data", "");
                                        // A successful reply with no data means nothing to
                                        // restore; it answers false without any tracking event.
                                        if (TextUtils.isEmpty(dataStr)) {
                                            callMarketActivePurchasesResponse(requestId, null, false);
                                            return;
                                        }

                                        // If Gson returns null, getStatus throws inside this try,
                                        // and the catch answers false.
                                        ResponseBeanVerifyHuaweicn bean = GsonUtil.GsonToBean(dataStr, ResponseBeanVerifyHuaweicn.class);
                                        // Any status other than exactly "paid" (case-sensitive)
                                        // leaves the purchase unrestored.
                                        if (!"paid".equals(bean.getStatus())) {
                                            Log.d(TAG, "httpLostOrder : onSuccess : paid");
                                            callMarketActivePurchasesResponse(requestId, null, false);
                                            return;
                                        }

                                        Log.d(TAG, "httpLostOrder : onSuccess : callback = " + requestId + " -- " + purchases.toString());
                                        purchases.add(purchaseDetails);

                                        IapAdnormalOrder iapAdnormalOrder = new IapAdnormalOrder();
                                        ResponseBeanVerifyAbnormalOrder.DataBean dataBeanTemp = new ResponseBeanVerifyAbnormalOrder.DataBean();
                                        dataBeanTemp.setOrderId(bean.getOrderId());
                                        dataBeanTemp.setOrderStatus(bean.getStatus());
                                        // The reissue event records the server's order id and
                                        // status, the store type and the static user id from
                                        // HBBrige.
                                        dataBeanTemp.setPayType(EngineBilling.StoreEnum.getStringValue(EngineBilling.getStoreType()));
                                        dataBeanTemp.setUserId(HBBrige.userId);
                                        iapAdnormalOrder.setData(dataBeanTemp.buildJSONject());
                                        trackTGAAbnormalOrder(iapAdnormalOrder, true);

                                        //让用户补单
                                        Log.d(TAG, "httpLostOrder : onSuccess : callback = " + requestId + " -- " + purchases.toString() + " -- " + purchaseDetails.toString());
                                        // The single purchase is sent as a one-element array with
                                        // success true, so the engine can deliver it.
                                        callMarketActivePurchasesResponse(requestId, purchases.toArray(new EngineBilling.PurchaseDetails[purchases.size()]), true);


                                    } catch (Exception e) {
                                        //出现异常，让用户不做任何操作
                                        callMarketActivePurchasesResponse(requestId, null, false);
                                    }

                                }
                            }).execute();

                } catch (Exception e) {
                    e.printStackTrace();
                    callMarketActivePurchasesResponse(requestId, null, false);
                }

            }
        });
    }

    /**
     * 查询登录时的异常订单
     */
    protected void httpAbnormalOrder() {
        Log.d(TAG, "httpAbnormalOrder");
        RequestBeanVerifyAbnormalOrder requestBeanVerifyAbnormalOrder = new RequestBeanVerifyAbnormalOrder();
        requestBeanVerifyAbnormalOrder.setToken(HBBrige.userToken);
        String requestbody = GsonUtil.BeanToJson(requestBeanVerifyAbnormalOrder);
        // An empty serialized body stops the query before any network call and answers false at
        // once.
        if (TextUtils.isEmpty(requestbody)) {
            callMarketActivePurchasesResponse(HBGloableRequestID.getInstance().getRequestID(HBGloableRequestID.marketRequestActivePurchases), null, false);
            return;
        }
        //request interface
        try {
            new HttpHelper.Builder(HttpMethod.POST, HttpTotalConstants.Url.order_VerifyAbnormalOrderAtLogin)
                    .jsonData(requestbody)
                    .callback(new HttpCallback.StringCallback() {

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            Log.d(TAG, "httpAbnormalOrder : onFailure : code = " + errorCode + " ; msg = " + errorMsg);
                            callMarketActivePurchasesResponse(HBGloableRequestID.getInstance().getRequestID(HBGloableRequestID.marketRequestActivePurchases), null, false);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "httpAbnormalOrder : response : " + response);

                            ResponseBeanVerifyAbnormalOrder responseBeanVerifyAbnormalOrder = GsonUtil.GsonToBean(response, ResponseBeanVerifyAbnormalOrder.class);
                            // An unparseable body is tracked as code 701, with the raw response as
                            // the message.
                            if (responseBeanVerifyAbnormalOrder == null) {
                                IapAdnormalOrder iapAdnormalOrder = new IapAdnormalOrder();
                                iapAdnormalOrder.setProjectErrorCode("701");
                                iapAdnormalOrder.setProjectErrorMsg(response);
                                trackTGAAbnormalOrder(iapAdnormalOrder);
                                callMarketActivePurchasesResponse(HBGloableRequestID.getInstance().getRequestID(HBGloableRequestID.marketRequestActivePurchases), null, false);
                                return;
                            }

                            // Only the code is tracked here; the server message is not added to
                            // the event.
                            if (responseBeanVerifyAbnormalOrder.getCode() != 0) {
                                //tga
                                IapAdnormalOrder iapAdnormalOrder = new IapAdnormalOrder();
                                iapAdnormalOrder.setProjectErrorCode("" + responseBeanVerifyAbnormalOrder.getCode());
                                trackTGAAbnormalOrder(iapAdnormalOrder);

                                callMarketActivePurchasesResponse(HBGloableRequestID.getInstance().getRequestID(HBGloableRequestID.marketRequestActivePurchases), null, false);
                                return;
                            }

                            // No pending orders gives null and false, not an empty array with
                            // true.
                            if (responseBeanVerifyAbnormalOrder.getData() == null || responseBeanVerifyAbnormalOrder.getData().size() == 0) {
                                callMarketActivePurchasesResponse(HBGloableRequestID.getInstance().getRequestID(HBGloableRequestID.marketRequestActivePurchases), null, false);
                                return;
                            }


                            ArrayList<EngineBilling.PurchaseDetails> purchases = new ArrayList<>();
                            // Each order becomes a purchase with state 1, whose original JSON
                            // holds the order id under "data" and the bean's toString under
                            // "signature". A JSONException drops that order's event but keeps the
                            // others; the purchase may already have been added by then.
                            for (ResponseBeanVerifyAbnormalOrder.DataBean dataBean : responseBeanVerifyAbnormalOrder.getData()) {
                                try {
                                    IapAdnormalOrder iapAdnormalOrder = new IapAdnormalOrder();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("data", dataBean.getOrderId());
                                    jsonObject.put("signature", dataBean.toString());
                                    purchases.add(new EngineBilling.PurchaseDetails(dataBean.getProductId(), dataBean.getOrderId(), 1, jsonObject.toString(), null, null, false));
                                    iapAdnormalOrder.setData(dataBean.buildJSONject());
                                    trackTGAAbnormalOrder(iapAdnormalOrder, true);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Success is reported even if the list ended up empty because every
                            // order threw.
                            callMarketActivePurchasesResponse(HBGloableRequestID.getInstance().getRequestID(HBGloableRequestID.marketRequestActivePurchases), purchases.toArray(new EngineBilling.PurchaseDetails[purchases.size()]), true);

                        }

                    }).execute();
        } catch (Exception e) {
            e.printStackTrace();
            callMarketActivePurchasesResponse(HBGloableRequestID.getInstance().getRequestID(HBGloableRequestID.marketRequestActivePurchases), null, false);
        }
    }

    /**
     * Tracks a reissue result: iap_reissue on success, iap_reissue_fail otherwise.
     */
    protected void trackTGAAbnormalOrder(IapAdnormalOrder iapAdnormalOrder) {
        // The one-argument form always sends the failure event name.
        trackTGAAbnormalOrder(iapAdnormalOrder, false);
    }

    /**
     * A null event builder is ignored, so callers need no null check.
     */
    protected void trackTGAAbnormalOrder(IapAdnormalOrder iapAdnormalOrder, boolean isSuccess) {
        if (iapAdnormalOrder == null) {
            return;
        }
        String trackEventName = HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_REISSUE_FAIL;
        if (isSuccess) {
            trackEventName = HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_REISSUE;
        }
        EventUtils.eventTGAJSONObject(trackEventName, iapAdnormalOrder.buildJSONject());
    }

    /**
     * Unlike the fail events, the product type here is the store type string from EngineBilling,
     * not channelType(); the sandbox flag is included as well.
     */
    protected void trackTGAFinishChannel(String projectErrorCode, String projectErrorMsg, String channelErrorCode, String channelErrorMsg) {
        EventUtils.eventTGAJSONObject(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FINISH_CHANNEL,
                new IapFinishChannel()
                        .setChannelErrorMsg(TextUtils.isEmpty(channelErrorMsg) ? "" : channelErrorMsg)
                        .setChannelErrorCode(TextUtils.isEmpty(channelErrorCode) ? "" : channelErrorCode)
                        .setProjectErrorMsg(TextUtils.isEmpty(projectErrorMsg) ? "" : projectErrorMsg)
                        .setProjectErrorCode(TextUtils.isEmpty(projectErrorCode) ? "" : projectErrorCode)
                        .setOrderId(mPurchaseDetail.getOrderId())
                        .setProductId(mPurchaseDetail.getSku())
                        .setProductPriceCny(mPrice)
                        .setIsSandbox(isSandbox)
                        .setProductType(EngineBilling.StoreEnum.getStringValue(EngineBilling.getStoreType()))
                        .buildJSONject());

    }

    /**
     * Sends the SDK event with all four error fields empty, for use as a plain step marker.
     */
    protected void trackTGAIapSDK() {
        trackTGAIapSDK("", "", "", "");
    }

    /**
     * Same payload shape as trackTGAFinishChannel, only the event name differs.
     */
    protected void trackTGAIapSDK(String projectErrorCode, String projectErrorMsg, String channelErrorCode, String channelErrorMsg) {
        EventUtils.eventTGAJSONObject(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_SDK,
                new IapFinishChannel()
                        .setChannelErrorMsg(TextUtils.isEmpty(channelErrorMsg) ? "" : channelErrorMsg)
                        .setChannelErrorCode(TextUtils.isEmpty(channelErrorCode) ? "" : channelErrorCode)
                        .setProjectErrorMsg(TextUtils.isEmpty(projectErrorMsg) ? "" : projectErrorMsg)
                        .setProjectErrorCode(TextUtils.isEmpty(projectErrorCode) ? "" : projectErrorCode)
                        .setOrderId(mPurchaseDetail.getOrderId())
                        .setProductId(mPurchaseDetail.getSku())
                        .setProductPriceCny(mPrice)
                        .setIsSandbox(isSandbox)
                        .setProductType(EngineBilling.StoreEnum.getStringValue(EngineBilling.getStoreType()))
                        .buildJSONject());

    }

    /**
     * 获取后台商品
     */
    protected void httpGetProduct() {
        Log.d(TAG, "httpGetProduct...123");
        try {
            //http interface
            new HttpHelper.Builder(HttpMethod.GET, HttpTotalConstants.Url.order_getProduct)
                    .readTimeout(10000)
                    .connectionTimeout(10000)
                    .callback(new HttpCallback.StringCallback() {
                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            Log.d(TAG, "httpGetProduct : onFailure : code = " + errorCode + " ; msg = " + errorMsg);
                            mHandler.sendEmptyMessageDelayed(MESSAGE_GETPPRODUCT_FAIL_DELAY, 7000);

                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "httpGetProduct : response... : " + response);
                            ResponseBeanProduct responseBeanProduct = GsonUtil.GsonToBean(response, ResponseBeanProduct.class);

                            if (responseBeanProduct == null) {
                                trackTGACnLogin(STEP_GETPRODUCT_FAIL, "701", "Gson解析失败", "", "");
                                mHandler.sendEmptyMessageDelayed(MESSAGE_GETPPRODUCT_FAIL_DELAY, 7000);
                                return;
                            }
                            if (responseBeanProduct.getCode() != 0) {
                                // The raw response is sent as the message, so the server's own
                                // code stays visible in the event.
                                trackTGACnLogin(STEP_GETPRODUCT_FAIL, "703", response, "", "");
                                mHandler.sendEmptyMessageDelayed(MESSAGE_GETPPRODUCT_FAIL_DELAY, 7000);
                                return;
                            }
                            if (responseBeanProduct.getData() == null) {
                                trackTGACnLogin(STEP_GETPRODUCT_FAIL, "704", "data is null", "", "");
                                mHandler.sendEmptyMessageDelayed(MESSAGE_GETPPRODUCT_FAIL_DELAY, 7000);
                                return;
                            }
                            if (responseBeanProduct.getData().size() == 0) {
                                trackTGACnLogin(STEP_GETPRODUCT_FAIL, "704", "data size is 0", "", "");
                                mHandler.sendEmptyMessageDelayed(MESSAGE_GETPPRODUCT_FAIL_DELAY, 7000);
                                return;
                            }

                            // The server list replaces skuDetailsList wholesale. The checks above
                            // guarantee it is non-empty here.
                            skuDetailsList = responseBeanProduct.getData();
                            // Prices above 1 are truncated to whole yuan and others keep the
                            // double text: 6.0 and 6.5 both give "¥6", while 0.99 gives "¥0.99"
                            // and 1.0 gives "¥1.0".
                            for (EngineBilling.ItemDetails skuDetails : skuDetailsList) {
                                if (skuDetails.getPriceNumeric() > 1) {
                                    skuDetails.setmPrice("¥" + (int) skuDetails.getPriceNumeric());
                                } else {
                                    skuDetails.setmPrice("¥" + skuDetails.getPriceNumeric());
                                }
                                Log.d(TAG, "httpGetProduct : " + skuDetails.getSku() + " -- " + skuDetails.getPrice());
                            }
                            // The product count goes in the projectErrorCode slot, for example
                            // "product size is 12".
                            trackTGACnLogin(STEP_GETPRODUCT_SUCCESS, "product size is " + skuDetailsList.size(), "", "", "");
                            // Hands off to callMarketRequestProducts on the worker thread, which
                            // answers only if the engine has already asked for products.
                            mHandler.sendEmptyMessage(MESSAGE_GETPPRODUCT_FINISH);
                        }
                    }).execute();
        } catch (Exception e) {
            trackTGACnLogin(STEP_GETPRODUCT_FAIL, "705", e.getMessage(), "", "");
            mHandler.sendEmptyMessageDelayed(MESSAGE_GETPPRODUCT_FAIL_DELAY, 7000);
            e.printStackTrace();
        }

    }

    /**
     * Every notification, true or false, stores the flag and then reports init to the engine with
     * mInitResult.
     */
    private void registerLoginSuccess() {
        //login success
        HBEventBus.getInstance().register(HBEventBusConstants.Tag.EVENTBUS_LOGIN_SUCCESS, new HBSubscription<Boolean>() {
            @Override
            public void notify(Boolean hbEvent) {
                Log.i(TAG, "eventbus : eventbus_login_success : " + hbEvent);
                isLoginSuccess = hbEvent;
                callMarketInitializeFinished();
            }
        });
    }

    /**
     * Uses the marketInitialize id saved in the global registry rather than a parameter, so it can
     * run from the login event without a request id at hand.
     */
    protected void callMarketInitializeFinished() {
        Log.i(TAG, "call : callMarketInitializeFinished : initCode = " + mInitResult);
        EngineBilling.callMarketInitializeFinished(HBGloableRequestID.getInstance().getRequestID(HBGloableRequestID.marketInitialize), mInitResult);
    }

    @Override
    public void marketInitialize(long requestId) {
        mRequestId = requestId;
        Log.d(TAG, "marketInitialize : requestId... = " + requestId);
        //获取商品
        if (!isProductStart) {
            isProductStart = true;
            mHandler.sendEmptyMessage(MESSAGE_GETPPRODUCT_START);
        }

        if (isLoginSuccess()) {
            Log.d(TAG, "marketInitialize already initialized init : requestId = " + requestId);
            EngineBilling.callMarketInitializeFinished(requestId, 0);
        }
        HBGloableRequestID.getInstance().updateRequestID(HBGloableRequestID.marketInitialize, requestId);
    }

    /**
     * Both the login event flag and a non-empty user token in HBBrige are required; either alone
     * reads as logged out.
     */
    public boolean isLoginSuccess() {
        return isLoginSuccess && !TextUtils.isEmpty(HBBrige.userToken);
    }

    @Override
    public void marketDisconnect() {
        Log.d(TAG, "marketDisconnect");
    }

    @Override
    public void marketCancelRequest() {
        Log.d(TAG, "marketCancelRequest");
    }

    @Override
    public void marketRequestActivePurchases(long requestId) {
        Log.d(TAG, "marketRequestActivePurchases : requestId = " + requestId);
        HBGloableRequestID.getInstance().updateRequestID(HBGloableRequestID.marketRequestActivePurchases, requestId);
        if (isReissue) {
            return;
        }
        isReissue = true;
        //发现未完成订单
        httpAbnormalOrder();
    }

    @Override
    public void marketRequestProducts(long requestId, String[] ids) {
        Log.d(TAG, "marketRequestProducts: requestId = " + requestId);
        HBGloableRequestID.getInstance().updateRequestID(HBGloableRequestID.marketRequestProducts, requestId);
        if (skuDetailsList.size() == 0) {
            return;
        }
        callMarketRequestProducts();
    }

    /**
     * Answers only when a products request id is waiting (not negative) and the list is non-empty,
     * then resets the id to -1 so each engine request gets one response. It can run on the
     * caller's thread or on the worker thread.
     */
    protected void callMarketRequestProducts() {
        Log.i(TAG, "call : callMarketRequestProducts");
        if (HBGloableRequestID.getInstance().getRequestID(HBGloableRequestID.marketRequestProducts) < 0) {
            Log.i(TAG, "call : callMarketRequestProducts wait ......");
            return;
        }
        if (skuDetailsList.size() == 0) {
            return;
        }
        // Rebuilds the array marketRequestPurchase searches, so it always matches the list that
        // was last sent to the engine.
        items = skuDetailsList.toArray(new EngineBilling.ItemDetails[skuDetailsList.size()]);
        EngineBilling.callMarketProductsResponse(HBGloableRequestID.getInstance().getRequestID(HBGloableRequestID.marketRequestProducts), items, true);
        HBGloableRequestID.getInstance().updateRequestID(HBGloableRequestID.marketRequestProducts, -1L);

    }


    @Override
    public void marketRequestPurchase(long requestId, String productId, String deprecatedOldProductId, String marketSpecificUserId, String payloadObjectCodedAsBase64) {
        Log.d(TAG, "marketRequestPurchase : requestId = " + requestId);
        long currentTime = System.currentTimeMillis();
        if (payEndTime != 0 && currentTime - payEndTime < 1000) {
            Log.d(TAG, "marketRequestPurchase : time is short");
            return;
        }
        payEndTime = currentTime;
        mRequestId = requestId;
        HBGloableRequestID.getInstance().updateRequestID(HBGloableRequestID.marketRequestPurchase, requestId);

        mProductId = productId;
        mPurchaseDetail.setmSku(productId);
        // The payload fields take the deprecatedOldProductId argument as they stand, while the
        // fifth argument is parsed as JSON into PurchaseCToJBean.
        mPayload = deprecatedOldProductId;
        mPurchaseDetail.setmPayload(deprecatedOldProductId);
        mUserId = marketSpecificUserId;
        // Gson gives null on a bad or empty payload; the token check below catches that.
        mHabbyPurchaseBean = GsonUtil.GsonToBean(payloadObjectCodedAsBase64, PurchaseCToJBean.class);
        mPurchaseDetail.setmPayload(deprecatedOldProductId);
        mPurchaseDetail.setmSku(productId);

        // An empty sku fails with status 2 but sends no fail event.
        if (TextUtils.isEmpty(mProductId)) {
            Log.e(TAG, "marketRequestPurchase sku is null");
            EngineBilling.callMarketPurchaseResponse(requestId, mPurchaseDetail, 2);
            return;
        }
        // If several items share the sku, the last one wins. A match fills the fields that the
        // fail events and channelPayStart read; they are cleared first, so a sku with no match
        // fails with 61 below even after an earlier purchase.
        mItemDetails = null;
        mPriceShow = "";
        mPrice = 0;
        mSource = "";
        for (EngineBilling.ItemDetails skuDetail : items) {
            if (skuDetail.getSku().equals(mProductId)) {
                mItemDetails = skuDetail;
                mPriceShow = skuDetail.getPrice();
                mPrice = skuDetail.getPriceNumeric();
                mSource = skuDetail.getDescr();
            }
        }


        // mPriceShow doubles as the "found" flag: server items always get a "¥"-prefixed price in
        // httpGetProduct, so it is empty only when no sku matched.
        if (TextUtils.isEmpty(mPriceShow)) {
            Log.e(TAG, "marketRequestPurchase productId 本地不存在");
            sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 61, "productId 本地不存在");
            EngineBilling.callMarketPurchaseResponse(requestId, mPurchaseDetail, 2);
            return;
        }

        // Missing payload or token fails with code 34 before any channel call.
        if (mHabbyPurchaseBean == null || TextUtils.isEmpty(mHabbyPurchaseBean.habby_token)) {
            Log.e(TAG, "marketRequestPurchase habbyToken is null");
            sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 34, "habbyToken is null");
            EngineBilling.callMarketPurchaseResponse(requestId, mPurchaseDetail, 2);
            return;
        }

        Log.e(TAG, "marketRequestPurchase channelPayStart");
        // From here the subclass owns the flow and must answer the engine itself, usually through
        // httpOrder and httpVerify.
        channelPayStart();
    }


    @Override
    public void marketRequestPurchaseChina(long requestId, String productId, String deprecatedOldProductId, String marketSpecificUserId, double papCodedAsBase64) {
        Log.d(TAG, "marketRequestPurchaseChina");
    }

    /**
     * Answers success (0) at once with a new purchase in state 1, without any server call.
     */
    @Override
    public void marketAcknowledgeProduct(long requestId, String productid, String orderid, String payload) {
        Log.d(TAG, "marketAcknowledgeProduct");
        EngineBilling.callMarketAcknowledgeResponse(requestId, new EngineBilling.PurchaseDetails(productid, orderid, 1, null, null, null, false), 0);
    }

    /**
     * Like acknowledge, consumption is reported as success (0) at once, with no server call.
     */
    @Override
    public void marketConsumeProduct(long requestId, String productid, String orderid, String payload) {
        Log.d(TAG, "marketConsumeProduct");
        EngineBilling.callMarketConsumeResponse(requestId, new EngineBilling.PurchaseDetails(productid, orderid, 1, null, null, null, false), 0);
    }

    @Override
    public int marketStatus() {
        return isLoginSuccess() ? mInitResult : 2;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult : requestCode = " + requestCode + "; resultCode = " + resultCode);
        return false;
    }

    @Override
    public void hbLogin() {
        Log.d(TAG, "hbLogin");
        trackTGACnLogin("channel_auth");

    }

    @Override
    public void hbRereeshLogin() {
        Log.d(TAG, "hbRereeshLogin");
    }

    @Override
    public void hbSwitchLogin() {
        Log.d(TAG, "hbSwitchLogin");
    }

    @Override
    public void hbLogout() {
        Log.d(TAG, "hbLogout");
    }

    @Override
    public void hbGetAccountInfo() {
        Log.d(TAG, "hbGetAccountInfo");
    }

    /**
     * A sign-in error carries no user id, token or email, so all three are passed as null.
     */
    protected static void onSignInError(final int resultCode, final String errorDescription) {
        onSignInResult(resultCode, errorDescription, null, null, null);
    }

    /**
     * Static so that it can be called without an instance; the token is masked in the log, and the
     * native call runs on the engine's GL thread, where its exceptions are caught and printed.
     */
    protected static void onSignInResult(final int resultCode, final String errorDecription, final String userId, final String token, final String email) {
        Log.d(TAG, "onSignInResult : resultCode = " + resultCode + "; errorDecription = " + errorDecription + "; userId = " + userId + "; token = " + (TextUtils.isEmpty(token) ? "" : "***") + "; email = " + email);
        Engine.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeOnSignInResult(resultCode, errorDecription, userId, token, email);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds account_state from setIsUseLoginCache and the channel name as login_type; the
     * five-argument form sends neither.
     */
    protected void trackTGACnLogin(String step) {
        JSONObject json = new JSONObject();
        try {
            json.put("account_state", useLoginCache);
            json.put("step", step);
            json.put("login_type", Engine.getHabbyChannelName());
            sendEventTGA(HBTrackConstants.FISHDOM_TRACKNAME_TGA_CN_LOGIN, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty codes and messages become "", so every key is always present in the event.
     */
    protected void trackTGACnLogin(String step, String projectErrorCode, String projectErrorMsg, String channelErrorCode, String channelErrorMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("step", step);
            json.put("channelErrorCode", TextUtils.isEmpty(channelErrorCode) ? "" : channelErrorCode);
            json.put("channelErrorMsg", TextUtils.isEmpty(channelErrorMsg) ? "" : channelErrorMsg);
            json.put("projectErrorCode", TextUtils.isEmpty(projectErrorCode) ? "" : projectErrorCode);
            json.put("projectErrorMsg", TextUtils.isEmpty(projectErrorMsg) ? "" : projectErrorMsg);
            sendEventTGA(HBTrackConstants.FISHDOM_TRACKNAME_TGA_CN_LOGIN, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A JSONException is rethrown as RuntimeException here, unlike the other overload, which
     * prints it.
     */
    protected void trackTGALoginFail(String step) {
        JSONObject json = new JSONObject();
        try {
            json.put("step", step);
            sendEventTGA(HBTrackConstants.FISHDOM_TRACKNAME_TGA_LOG_IN_FAIL, json);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Like the one-argument form, plus channel error fields normalised to "".
     */
    protected void trackTGALoginFail(String step, String channelErrorCode, String channelErrorMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("step", step);
            json.put("channelErrorCode", TextUtils.isEmpty(channelErrorCode) ? "" : channelErrorCode);
            json.put("channelErrorMsg", TextUtils.isEmpty(channelErrorMsg) ? "" : channelErrorMsg);
            sendEventTGA(HBTrackConstants.FISHDOM_TRACKNAME_TGA_LOG_IN_FAIL, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stores the enum's toString result for later login events; a null argument throws
     * NullPointerException.
     */
    protected void setIsUseLoginCache(Enum eNum) {
        this.useLoginCache = eNum.toString();
        Log.d(TAG, "useLoginCache : type = " + useLoginCache);
    }

    /**
     * Implemented in native code; onSignInResult calls it on the GL thread.
     */
    private static native void nativeOnSignInResult(final int resultCode,
                                                    final String errorDecription,
                                                    final String userId,
                                                    final String token,
                                                    final String email);

    private static native void nativeOnVerboseLog(final String message);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityCreated");
    }

    /**
     * Resume and pause keep isActivityShow in step with the foreground state.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed");
        isActivityShow = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused");
        isActivityShow = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "onActivitySaveInstanceState");
    }

    /**
     * Stops the lost-order thread if it is still running and clears every pending mHandler
     * message, which also cancels a waiting product-fetch retry.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed");
        if (mHBTaskManagerThread != null && !mHBTaskManagerThread.isStopped()) {
            Log.d(TAG, "onActivityDestroyed : stop lostorder Thread");
            mHBTaskManagerThread.stop();
        }
        if (mHandler != null) {
            Log.d(TAG, "onActivityDestroyed : stop mHandler");
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }


    /**
     * Splits on ":" with String.split, so null or "" gives an empty array, "a:b:c" gives three
     * parts, "a::b" keeps an empty middle part, and a trailing empty part as in "a:b:" is dropped.
     */
    public static String[] analyzePayExtend(String payExtend) {
        Log.d(TAG, "getPayExtend : " + payExtend);
        if (TextUtils.isEmpty(payExtend)) {
            return new String[0];
        }
        String[] split = payExtend.split(":");
        for (String s : split) {
            Log.d(TAG, "getPayExtend : " + s);
        }
        return split;
    }

}
