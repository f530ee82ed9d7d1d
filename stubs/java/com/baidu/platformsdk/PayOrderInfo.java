package com.baidu.platformsdk;

/** Stand-in for the Baidu game SDK's order: the values that pay logs. */
public class PayOrderInfo {

    private String mCooperatorOrderSerial;
    private String mProductName;
    private long mTotalPriceCent;
    private int mRatio;
    private String mExtInfo;
    private String mCpUid;

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        mCooperatorOrderSerial = cooperatorOrderSerial;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        mTotalPriceCent = totalPriceCent;
    }

    public void setRatio(int ratio) {
        mRatio = ratio;
    }

    public void setExtInfo(String extInfo) {
        mExtInfo = extInfo;
    }

    public void setCpUid(String cpUid) {
        mCpUid = cpUid;
    }

    @Override
    public String toString() {
        return mCooperatorOrderSerial + " " + mProductName + " " + mTotalPriceCent + " cents, ratio "
                + mRatio + ", ext " + mExtInfo + ", cp uid " + mCpUid;
    }
}
