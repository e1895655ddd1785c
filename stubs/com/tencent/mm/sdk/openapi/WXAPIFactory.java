// Stand-in for the WeChat (Tencent mm) SDK, which no registry serves. No WeChat app is here, so it
// reports none installed (API level 0) and never pays; a test may set wxAppSupportAPI to report one.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** 报告的微信支持的API级别，0表示未安装 */
	public static int wxAppSupportAPI = 0;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return wxAppSupportAPI > 0;
			}

			public int getWXAppSupportAPI() {
				return wxAppSupportAPI;
			}

			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}
}
