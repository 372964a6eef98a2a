// Stand-in for the Xiaomi game center SDK's payment request.
package com.xiaomi.gamecenter.sdk.entry;

/**
 * Holds a payment request's fields; only the user info can be read back.
 */
public class MiBuyInfo {
    private String mCpOrderId;
    private String mCpUserInfo;
    private String mProductCode;
    private int mCount;

    public void setCpOrderId(String cpOrderId) { mCpOrderId = cpOrderId; }
    public void setCpUserInfo(String cpUserInfo) { mCpUserInfo = cpUserInfo; }
    public void setProductCode(String productCode) { mProductCode = productCode; }
    public void setCount(int count) { mCount = count; }
    public String getCpUserInfo() { return mCpUserInfo; }
}
