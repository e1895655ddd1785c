/*
 * Serializable holder for one server reply, with every field public and set directly.
 */
package com.pelvinex.tcar.http;

import java.io.Serializable;

/**
 * 接口返回实体
 * */
public class HttpResult implements Serializable {

	private static final long serialVersionUID = 1L;
	public int code;// 状态码
	public String str;// 描述
	public String data;// 返回数据
	public String dialog;// 弹出框提示内容;
}
