/*
 * Parses a JSON response into a typed bean with Jackson and sorts the bean's result code into
 * success, server-reported failure or other failure. When asked, it toasts the server's dialog
 * message or a generic failure text.
 */
package com.pelvinex.tcar.util;

import android.content.Context;

import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.conf.Global;

import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtils {
	
	/**
	 * 处理Json解析结果
	 * @param mContext
	 * @param obj
	 * @param showMsg
	 * @return 0:正常  1:返回码为2002,提示服务器消息  2:结果为空或其他返回码,请求失败
	 */
	public static int checkJsonData(Context mContext, Object obj,
			boolean showMsg) {
		JsonBaseBean baseBean = (JsonBaseBean) obj;
		// A null bean, which getJsonBean returns when parsing fails, gives 2.
		if (baseBean != null) {
			if (Global.SUCCESS_CODE.equals(baseBean.getCode())) {
				return 0;
			} else if (Global.FAIL_CODE.equals(baseBean.getCode())) {
				String msg = baseBean.getMsg().getDialog();
				if (showMsg) {
					ToastUtil.showShortToast(mContext, msg);
				}
				return 1;
			}
		}else {
			String msg = "请求失败";
			if (showMsg) {
				ToastUtil.showShortToast(mContext, msg);
			}
			return 2;
		}
		// Codes other than 2000 and 2002 are failed requests too.
		return 2;
	}
	
	public static <T extends JsonBaseBean> T getJsonBean(Context mContext,String json,Class<T> clazz){
		T object=null;
		ObjectMapper objectMapper=new ObjectMapper();
		try {
			// Any parse error is printed and swallowed, so callers get null and should pass the
			// result through checkJsonData.
			object = objectMapper.readValue(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return object;
	}
}
