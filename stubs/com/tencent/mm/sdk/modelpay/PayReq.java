// Stand-in for the WeChat (Tencent mm) SDK, which no registry serves: the payment request fields the app fills in.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
