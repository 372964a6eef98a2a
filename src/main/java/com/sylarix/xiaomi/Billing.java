/*
 * Runs a Xiaomi-channel login and in-app purchase on top of HbChannelAbstract, reporting results
 * back to the engine. A purchase moves through a fixed sequence: channelPayStart posts an order to
 * the server, channelHttpSuccess takes the returned order id and calls RequestBuy, the Xiaomi
 * payment callback posts a verify request on success, and the verify reply decides the final code
 * sent through EngineBilling.callMarketPurchaseResponse. The purchase state (mPurchaseDetail,
 * mHabbyPurchaseBean, mRequestId) is shared across these asynchronous steps, so each step relies
 * on the previous one having filled in the order id. Login runs the Xiaomi login on the UI thread
 * and stores the uid and session as user id and token.
 */
package com.sylarix.xiaomi;

import android.os.Message;
import android.text.TextUtils;

import com.hb.cnmhszx.and.EventUtils;
import com.hb.cnmhszx.and.HBBrige;
import com.hb.cnmhszx.and.HbChannelAbstract;
import com.hb.cnmhszx.and.bean.RequestBeanOrder;
import com.hb.cnmhszx.and.bean.RequestBeanVerify;
import com.hb.cnmhszx.and.bean.ResponseBeanOrderXiaomi;
import com.hb.cnmhszx.and.bean.ResponseBeanVerifyHuaweicn;
import com.hb.cnmhszx.and.eventbuilder.IapSuccess;
import com.sylarix.engine.Engine;
import com.sylarix.engine.EngineBilling;
import com.sylarix.engine.china.eventbus.HBTrackConstants;
import com.sylarix.engine.china.network.HttpTotalConstants;
import com.sylarix.engine.china.utils.GsonUtil;
import com.sylarix.engine.china.utils.Log;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class Billing extends HbChannelAbstract {

    public final static String TAG = "Xiaomi";

    public final static int REQUESTCOD_LOGIN = 1010;

    public final static int REQUESTCOD_PAY_SUCCESS = 1021;
    public final static int REQUESTCOD_PAY_FAIL = 1022;


    private String useLoginCache = "unknown";

    public Billing() {
        Log.d(TAG, "Billing");
    }

    @Override
    public void channelPayStart() {
        //1. 创建Order，请求服务器订单号
        RequestBeanOrder orderBean = new RequestBeanOrder();
        // The order request carries the SKU, the purchase token and, in the channel data, the
        // Xiaomi uid saved by a successful hbLogin.
        orderBean.productId = mPurchaseDetail.getSku();
        orderBean.token = mHabbyPurchaseBean.habby_token;
        //投放小米
        RequestBeanOrder.ChannelVerifyOrderData channelVerifyOrderData = new RequestBeanOrder.ChannelVerifyOrderData();
        channelVerifyOrderData.setChannelUserId(getUserId());
        orderBean.setChannelVerifyOrderData(channelVerifyOrderData);
        String orderBody = GsonUtil.BeanToJson(orderBean);
        // A failed serialisation ends the purchase at once with engine code 1 and tracking code
        // 33, before any network call is made.
        if (TextUtils.isEmpty(orderBody)) {
            sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 33, "Http Order body is error");
            EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 1);
            return;
        }
        httpOrder(HttpTotalConstants.Url.order_xiaomi, GsonUtil.BeanToJson(orderBean));
    }

    @Override
    public String channelType() {
        // Returns the string form of the engine's current store type; the same value is reported
        // as the product type in the success event.
        return EngineBilling.StoreEnum.getStringValue(EngineBilling.getStoreType());

    }

    @Override
    public void channelAgreePrivacy() {
        Log.d(TAG, "channelAgreePrivacy");
        // Passes the player's privacy consent on to the Xiaomi SDK, using the activity held by the
        // base class.
        MiCommplatform.getInstance().onUserAgreed(mActivity);
    }

    @Override
    public void channelHttpSuccess(HttpEnum httpEnum, String response) {
        Log.d(TAG, "channelHttpSuccess : " + httpEnum + " -- response = " + response);
        // An order reply must parse and contain a non-empty order id; otherwise the method returns
        // without starting payment or sending an engine response.
        if (httpEnum == HttpEnum.order) {
            ResponseBeanOrderXiaomi bean = GsonUtil.GsonToBean(response, ResponseBeanOrderXiaomi.class);
            if (bean == null) {
                return;
            }

            if (TextUtils.isEmpty(bean.getOrderId())) {
                return;
            }

            // The server order id is stored before RequestBuy, which reads it back for the Xiaomi
            // order and for the later verify request.
            mPurchaseDetail.setmOrderId(bean.getOrderId());

            RequestBuy();
        } else if (httpEnum == HttpEnum.verify) {
            ResponseBeanVerifyHuaweicn verifyHuaweicn = GsonUtil.GsonToBean(response, ResponseBeanVerifyHuaweicn.class);
            Log.d(TAG, "channelHttpSuccess verify : " + mRequestId + " -- " + mPurchaseDetail.toString());
            // Only a parsed reply whose status is exactly "paid" counts as success; a null bean or
            // any other status gives tracking code 44 and engine code 2.
            if (verifyHuaweicn != null && "paid".equals(verifyHuaweicn.getStatus())) {
                //购买结束
                mPurchaseDetail.setmAcknowledged(true);
                EventUtils.eventTGAJSONObject(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_SUCCESS, new IapSuccess()
                                .setOrderId(mPurchaseDetail.getOrderId())
                                .setProductId(mPurchaseDetail.getSku())
                                .setProductPriceCny(mPrice)
                                .setIsSandbox(isSandbox)
                                .setProductType(EngineBilling.StoreEnum.getStringValue(EngineBilling.getStoreType()))
                                .setSource("")
                                .buildJSONject()
                );
                // Engine code 0 marks a verified purchase; across this class 1 is used for a bad
                // order body or a cancelled payment and 2 for other failures.
                EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 0);
            } else {
                sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 44, response);
                EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
            }
        }
    }

    @Override
    public void channelHttpFail(HttpEnum httpEnum, int code, String response) {

    }

    @Override
    public void workHandleMessage(Message msg) {
        Log.d(TAG, "workHandleMessage");
    }


    @Override
    public void marketRequestVersion(final long reqId) {
    }

    @Override
    public void marketInitialize(long reqId) {
        super.marketInitialize(reqId);
        init();
        mInitResult = 0;
    }


    public void init() {
        if (mInitResult == 0) {
            Log.d(TAG, "init xiaomi already initialized");
            return;
        }
        trackTGACnLogin("channel_init_success");
        Log.d(TAG, "init xiaomi");
    }

    @Override
    public void hbLogin() {

        super.hbLogin();
        Log.d(TAG, "hbLogin...");

        // The Xiaomi login is started on the UI thread, and any exception thrown while starting it
        // is tracked as "901" and reported as a failed sign-in.
        Engine.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
                        @Override
                        public void finishLoginProcess(int code, MiAccountInfo info) {
                            Log.d(TAG, "hbLogin : finishLoginProcess code = " + code);
                            switch (code) {
                                // 登录成功
                                case 0:
                                    trackTGACnLogin("channel_auth_success");
                                    Log.d(TAG, "hbLogin : finishLoginProcess : 登录成功");
                                    // Success needs a non-null account, a non-empty uid and a
                                    // non-empty session id; a missing account is tracked as "201"
                                    // and either empty string as "202".
                                    if (info == null) {
                                        trackTGALoginFail("201");
                                        onSignInError(SIGN_IN_RESULT_FAILED, "");
                                        return;
                                    }
                                    //获取账号id
                                    if (TextUtils.isEmpty(info.getUid())) {
                                        trackTGALoginFail("202");
                                        onSignInError(SIGN_IN_RESULT_FAILED, "");
                                        return;
                                    }
                                    //获取登录时使用的 session, 开发者游戏服务端需使用此 session 去验证登录是否有效
                                    if (TextUtils.isEmpty(info.getSessionId())) {
                                        trackTGALoginFail("202");
                                        onSignInError(SIGN_IN_RESULT_FAILED, "");
                                        return;
                                    }
                                    //小米账号用户名
                                    String nickName = info.getNikename();
                                    setDisPlayName(nickName);

                                    // The uid becomes the user id and the session id the token, so
                                    // later order requests and the sign-in result use these
                                    // values.
                                    setUserId(info.getUid());
                                    setToken(info.getSessionId());

                                    trackTGACnLogin("channel_loginHabby");
                                    onSignInResult(SIGN_IN_RESULT_SUCCESS, "", getUserId(), getToken(), getDisPlayName());
                                    break;
                                // 登录操作正在进行中
                                case -18006:
                                    Log.d(TAG, "hbLogin : finishLoginProcess : 登录操作正在进行中");
                                    break;
                                // 登录失败，重新登录
                                case -18003:
                                    trackTGALoginFail("299");
                                    Log.d(TAG, "hbLogin : finishLoginProcess : 登录失败");
                                    // Passing this reuses the same listener, so a -18003 result
                                    // starts a new login, and each further -18003 starts another.
                                    MiCommplatform.getInstance().miLogin(mActivity, this);
                                    break;
                                // 登录取消
                                case -12:
                                    // A cancelled login is tracked as "298" and reported with the
                                    // same failure constant as the other errors.
                                    trackTGALoginFail("298");
                                    Log.d(TAG, "hbLogin : finishLoginProcess : 登录取消");
                                    onSignInError(SIGN_IN_RESULT_FAILED, "");
                                    break;
                                default:
                                    trackTGALoginFail("299");
                                    Log.d(TAG, "hbLogin : finishLoginProcess : 登录其他失败");
                                    onSignInError(SIGN_IN_RESULT_FAILED, "");
                                    break;
                            }
                        }
                    });
                } catch (Exception e) {
                    trackTGALoginFail("901", "", e.getMessage());
                    e.printStackTrace();
                    onSignInError(SIGN_IN_RESULT_FAILED, "");
                }

            }
        });
    }

    private void RequestBuy() {
        Log.d(TAG, "RequestBuy");
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(mPurchaseDetail.getOrderId());

        // The CP user info joins order id, purchase token, bridge user id and save id with colons,
        // for example "A1:t:u:s"; exactly one unit of the SKU is bought.
        miBuyInfo.setCpUserInfo(mPurchaseDetail.getOrderId() + ":" + mHabbyPurchaseBean.habby_token + ":" + HBBrige.userId + ":" + HBBrige.saveId);
        miBuyInfo.setProductCode(mPurchaseDetail.getSku());
        miBuyInfo.setCount(1);

        trackTGAIapSDK();
        MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, new OnPayProcessListener() {

            @Override
            public void finishPayProcess(int code) {
                Log.d(TAG, "RequestBuy : finishPayProcess code = " + code);
                trackTGAFinishChannel(code + "", "", code + "", "");

                // Payment code 0 does not finish the purchase: it only sends the order id and
                // token for server verification, and the engine response comes later from
                // channelHttpSuccess.
                switch (code) {
                    // 支付成功
                    case 0:
                        //---开始校验
                        RequestBeanVerify requestBeanVerify = new RequestBeanVerify();
                        requestBeanVerify.orderId = mPurchaseDetail.getOrderId();
                        //签名校验需要此字段
                        requestBeanVerify.token = mHabbyPurchaseBean.habby_token;

                        httpVerify(HttpTotalConstants.Url.order_verify, GsonUtil.BeanToJson(requestBeanVerify));
                        break;
                    case -18006:
                        // 充值正在执行
                        sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 800, "", code + "", "正在进行着一笔支付行为");
                        EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
                        break;
                    case -18003:
                        sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 800, "", code + "", "");
                        EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
                        break;
                    // Cancelling payment (-18004) is tracked as 801 and gives engine code 1, while
                    // -18006, -18003 and unknown codes are tracked as 800 and give engine code 2.
                    case -18004:
                        // 取消支付
                        sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 801, "", code + "", "取消支付");
                        EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 1);
                        break;
                    default:
                        sendEventTGAIapFail(HBTrackConstants.FISHDOM_TRACKNAME_TGA_IAP_FAIL, 800, "", code + "", "");
                        EngineBilling.callMarketPurchaseResponse(mRequestId, mPurchaseDetail, 2);
                        break;
                }
            }
        });
    }

    @Override
    public boolean hbExitGame() {
        Log.d(TAG, "hbExitGame");
        // The exit dialog is posted to the main handler, and true is returned at once, before the
        // player answers.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {

                    @Override
                    public void onExit(int code) {
                        // 确认退出游戏
                        if (code == 10001) {
                            System.exit(0);
                        }
                    }
                });
            }
        });

        return true;
    }


}
