/*
 * Shared base for ad providers that keeps SDK init status, ad load status and a reward flag, and
 * reports each ad lifecycle step as an analytics event. The constructor fills a per-instance
 * AdData record and subscribes to a privacy-agreement event. The load-result and show-done
 * callbacks call super and then emit a step; the show-finish callback emits its step before
 * calling super. sendTGA copies the step and error fields into AdData, sends its JSON, then clears
 * the data and error fields so nothing leaks into the next event. Subclasses set
 * channelErrorCode/channelErrorMsg before a failure callback, which attaches them and resets them.
 */
package com.sylarix.advertising.version1;

import android.app.Activity;
import android.text.TextUtils;

import com.hb.cnmhszx.and.EventUtils;
import com.hb.cnmhszx.and.eventbuilder.AdData;
import com.sylarix.engine.china.eventbus.HBEvent;
import com.sylarix.engine.china.eventbus.HBEventBus;
import com.sylarix.engine.china.eventbus.HBEventBusConstants;
import com.sylarix.engine.china.eventbus.HBSubscription;
import com.sylarix.engine.china.utils.Log;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public abstract class ProviderBaseChina extends ProviderBase {
    /**
     * Step names written into AdData's step field by sendTGA; they are sent as event values
     * exactly as spelled, so changing one changes the reported data.
     */
    public final static String STEP_START_CHECKPARAMENS = "start_checkparamens";
    public final static String STEP_LOAD_START = "load_start";
    public final static String STEP_LOAD_LOADING = "load_loading";
    public final static String STEP_LOAD_READY = "load_ready";
    public final static String STEP_LOAD_FAILED = "load_failed";
    public final static String STEP_PLAY_SHOW = "play_show";
    public final static String STEP_PLAY_FAILED = "play_failed";
    public final static String STEP_PLAY_REWARD = "play_reward";
    public final static String STEP_PLAY_CALLBACK = "play_callback";
    public final static String STEP_PLAY_CLOSE = "play_close";
    public final static String STEP_INITS_SDK = "inits_sdk";
    public final static String STEP_INITS_REWARD = "inits_reward";
    public final static String STEP_PLAY_ACTIVIY_SHOW = "play_activiy_show";
    public final static String STEP_PLAY_ACTIVIY_HIDE = "play_activiy_hide";

    //渠道的错误信息
    //渠道返回的错误码
    protected String channelErrorCode = "";
    //渠道返回的错误描述
    protected String channelErrorMsg = "";
    /**
     * Assigned in doCreate; stays null until then.
     */
    protected Activity activity;
    /** 广告发现的位置 */
    protected String location = "";
    /**是否同意隐私协议**/
    protected boolean isAgreePrivacy = false;

    /**
     * Epoch seconds of the last load failure, kept by setmStatusLoad: set on FAILED, reset to 0 on
     * READY, left unchanged on EMPTY or LOADING.
     */
    protected long loadAdFailedTime = 0;

    /**
     * Atomic so the flag can be read and written from any thread without holding this object's
     * lock.
     */
    private final AtomicBoolean _isRewarded = new AtomicBoolean(false);

    public boolean getIsRewarded() {
        return _isRewarded.get();
    }

    public void setIsRewarded(boolean b) {
        _isRewarded.set(b);
    }

    protected AdData mAdData;
    /**
     * Private and changed only through setmStatusLoad, which keeps loadAdFailedTime and AdData's
     * resource status in step with it.
     */
    private AtomicReference<StatusLoad> mStatusLoad = new AtomicReference<StatusLoad>(StatusLoad.EMPTY);

    public enum StatusSdk {
        //SDK不可用
        STATE_DISABLED(0, "SDK不可用"),
        //SDK初始化成功
        STATE_READY(1, "SDK初始化成功"),
        //SDK初始化中
        STATE_WAITING(2, "SDK初始化中"),
        //SDK初始化失败
        STATE_FAILED(3, "SDK初始化失败");

        private final int intValue;
        private final String stringValue;

        private StatusSdk(int intValue, String stringValue) {
            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        public int getIntValue() {
            return intValue;
        }

        public String getStringValue() {
            return stringValue;
        }

        /**
         * Linear search by number; an int with no matching constant, e.g. 7, yields "未知" instead
         * of throwing, which setInitializationState relies on.
         */
        public static String getStatusSdkByIntValue(int intValue) {
            for (StatusSdk statusSdk : StatusSdk.values()) {
                if (statusSdk.getIntValue() == intValue) {
                    return statusSdk.getStringValue();
                }
            }
            return "未知";
        }
    }

    public enum StatusLoad {
        //资源重置
        EMPTY(0, "资源重置"),
        //资源加载中
        LOADING(1, "资源加载中"),
        //资源加载成功
        READY(2, "资源加载成功"),
        //资源加载失败
        FAILED(3, "资源加载失败");

        private final int intValue;
        private final String stringValue;

        private StatusLoad(int intValue, String stringValue) {
            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        public int getIntValue() {
            return intValue;
        }

        public String getStringValue() {
            return stringValue;
        }

        public static String getStatusLoadByIntValue(int intValue) {
            for (StatusLoad statusLoad : StatusLoad.values()) {
                if (statusLoad.getIntValue() == intValue) {
                    return statusLoad.getStringValue();
                }
            }
            return "未知";
        }
    }

    /** 类型 */
    public enum TypeAd {
        MODE_INTERSTITIAL(0, "常规广告"),
        MODE_REWARDED_VIDEO(1, "激励广告"),
        MODE_MORE_APPS(2, "其他开发者应用程序的广告");
        private final int intValue;
        private final String stringValue;

        private TypeAd(int intValue, String stringValue) {
            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        public int getIntValue() {
            return intValue;
        }

        public String getStringValue() {
            return stringValue;
        }
        public static String getTypeAdByIntValue(int intValue) {
            for (TypeAd typeAd : TypeAd.values()) {
                if (typeAd.getIntValue() == intValue) {
                    return typeAd.getStringValue();
                }
            }
            // Unmatched ints keep the number in the text, e.g. 5 gives "未知广告Type : 5".
            return "未知广告Type : " + intValue;
        }
    }

    /**
     * getName and getVersion run here, before any subclass constructor body, so subclass overrides
     * of them must not depend on subclass fields.
     */
    public ProviderBaseChina() {
        mAdData = new AdData();
        mAdData.setAdName(getName())
                .setAdVersion(getVersion());

        HBEventBus.getInstance().register(HBEventBusConstants.Tag.EVENTBUS_AGREE_PRIVACY, new HBSubscription<HBEvent>() {
            @Override
            public void notify(HBEvent hbEvent) {
                // Hook for subclasses: overrides of channelAgreePrivacy receive every
                // privacy-agreement event this instance is registered for.
                channelAgreePrivacy();
            }
        });
    }

    /**
     * Stores the display text rather than the number, e.g. 1 becomes "激励广告".
     */
    public void setmTypeAd(int intValue) {
        this.mAdData.setAdType(TypeAd.getTypeAdByIntValue(intValue));
    }

    /** 同意隐私政策*/
    protected void channelAgreePrivacy() {
        Log.d(getName(), "channelAgreePrivacy");
        isAgreePrivacy = true;
    }
    public StatusLoad getmStatusLoad() {
        return mStatusLoad.get();
    }

    public void setmStatusLoad(StatusLoad statusLoad) {
        // Failure time is stamped before the status changes; READY clears it.
        if (statusLoad == StatusLoad.FAILED) {
            loadAdFailedTime = getSeconds();
        } else if (statusLoad == StatusLoad.READY) {
            loadAdFailedTime = 0;
        }
        this.mStatusLoad.set(statusLoad);
        // The int round trip returns the same text as statusLoad.getStringValue() for every
        // constant.
        this.mAdData.setAdStatusResource(StatusLoad.getStatusLoadByIntValue(statusLoad.getIntValue()));
    }

    // 发送埋点数据
    protected void sendTGA(String step) {
        sendTGA(step, "", "", "", "");
    }


    // 发送埋点数据
    protected void sendTGA(String step, String projectCode, String projectMsg, String channelCode, String channelMsg) {
        // Without an AdData nothing is sent and the error fields are left untouched.
        if (mAdData == null)
            return;
        mAdData.setStep(step);
        // Null and empty inputs both become "", so the payload never carries null error fields.
        mAdData.setProjectErrorMsg(TextUtils.isEmpty(projectMsg) ? "" : projectMsg)
                .setProjectErrorCode(TextUtils.isEmpty(projectCode) ? "" : projectCode)
                .setChannelErrorMsg(TextUtils.isEmpty(channelMsg) ? "" : channelMsg)
                .setChannelErrorCode(TextUtils.isEmpty(channelCode) ? "" : channelCode);

        EventUtils.eventTGAJSONObject("ad_android", mAdData.buildJSONject());
        //每次埋点后重置data和错误信息
        mAdData.setData(null);
        mAdData.setProjectErrorCode("").setProjectErrorMsg("")
                .setChannelErrorCode("").setChannelErrorMsg("");
    }

    // 修改埋点数据data
    protected void modifyTgaData(JSONObject data) {
        // Takes effect on the next sendTGA only, since sendTGA clears it afterwards.
        mAdData.setData(data);
    }

    /** 当前时间的秒数 */
    protected long getSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    @Override
    protected synchronized void setInitializationState(final int state) {
        // The int state is also recorded as text in AdData, e.g. 2 becomes "SDK初始化中".
        super.setInitializationState(state);
        this.mAdData.setAdStatus(StatusSdk.getStatusSdkByIntValue(state));
    }

    @Override
    protected synchronized void callOnLoadFailed(int type, String message, String params) {
        super.callOnLoadFailed(type, message, params);
        // Channel error details go with this event and are then cleared, so a later failure with
        // no new channel info reports empty codes.
        sendTGA(STEP_LOAD_FAILED, "", "", channelErrorCode, channelErrorMsg);
        channelErrorCode = "";
        channelErrorMsg = "";
    }

    @Override
    protected synchronized void callOnLoadSuccess(int type, String message, String params) {
        super.callOnLoadSuccess(type, message, params);
        sendTGA(STEP_LOAD_READY);
    }

    @Override
    protected synchronized void callOnShowDone(int result, String errorMessage, boolean viewed) {
        super.callOnShowDone(result, errorMessage, viewed);
        // Result 0 is reported as a play failure with channel errors and 2 as a play callback; any
        // other result emits nothing here.
        if (result == 0) {
            sendTGA(STEP_PLAY_FAILED, "", "", channelErrorCode, channelErrorMsg);
            channelErrorCode = "";
            channelErrorMsg = "";
        } else if (result == 2) {
            sendTGA(STEP_PLAY_CALLBACK);
        }
    }

    @Override
    protected synchronized void callOnShowFinishDone(int type, String message, boolean showErrorOccurred) {
        // Only type 1 emits the close step, and it is sent before the superclass handles the
        // finish.
        if (type == 1) {
            sendTGA(STEP_PLAY_CLOSE);
        }
        super.callOnShowFinishDone(type, message, showErrorOccurred);
    }

    @Override
    protected boolean doBackPressed(Activity activity){return false;}

    @Override
    protected void doCreate(Activity activity, Map<String, String> parameters) {
        this.activity = activity;
        Log.d("ProviderBaseChina", "Provider Lifecycle : doCreate");

        // With parameters, each pair is logged and the whole map becomes the start event's data;
        // with null, the start event carries the project message "parameters is null" instead.
        if (parameters != null) {
            for (Map.Entry<String, String> parameterKvp: parameters.entrySet())
                Log.d(getName(), "ad parameters = key: " + parameterKvp.getKey() + ", value: " + parameterKvp.getValue());
            JSONObject jsonObject = new JSONObject(parameters);
            modifyTgaData(jsonObject);
            sendTGA(STEP_START_CHECKPARAMENS);
        } else {
            sendTGA(STEP_START_CHECKPARAMENS, "", "parameters is null" , "", "");
        }
    }

    /**
     * Empty lifecycle hooks that subclasses override as needed.
     */
    @Override
    protected void doDestroy(Activity activity) {}

    @Override
    protected void doPause(Activity activity) {}

    @Override
    protected void doResume(Activity activity) {}

    @Override
    protected void doStart(Activity activity) {}

    @Override
    protected void doStop(Activity activity) {}
}
