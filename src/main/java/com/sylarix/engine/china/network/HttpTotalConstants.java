/*
 * Server endpoints for order verification, product queries and prepay requests for each payment
 * channel, kept as constants in a nested interface. Each path begins with "/" and is appended
 * directly to LibraryInfo.URL, so the full address depends on that base value. HttpHelper's
 * Builder takes these strings as the request URL.
 */
package com.sylarix.engine.china.network;

import com.sylarix.engine.china.LibraryInfo;

public interface HttpTotalConstants {

    interface Url {
        String order_verify = LibraryInfo.URL + "/api/v1/order/verify";
        String order_VerifyAbnormalOrderAtLogin = LibraryInfo.URL + "/api/v1/order/VerifyAbnormalOrderAtLogin";
        String order_getProduct = LibraryInfo.URL + "/api/v1/order/queryProduct";
        String order_verify_huaweicn = LibraryInfo.URL + "/api/v1/order/huawei/verify";
        String order_weixin = LibraryInfo.URL + "/api/v1/order/prepayweixin";
        String order_alipay = LibraryInfo.URL + "/api/v1/order/prepayali";
        String order_huaweicn = LibraryInfo.URL + "/api/v1/order/prepayhuawei";
        String order_xiaomi = LibraryInfo.URL + "/api/v1/order/prepayxiaomi";
        String order_oppo = LibraryInfo.URL + "/api/v1/order/prepayoppo";
        String order_vivo = LibraryInfo.URL + "/api/v1/order/prepayvivo";
        String order_yyb = LibraryInfo.URL + "/api/v1/order/prepayyyb";
    }

}
