// Stand-in for the WeChat (Tencent mm) SDK, which no registry serves: the API the app calls to pay.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	boolean sendReq(PayReq req);
}
