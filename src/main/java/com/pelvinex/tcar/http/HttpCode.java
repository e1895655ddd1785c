/*
 * Status code constants to compare with the code field of a server reply.
 */
package com.pelvinex.tcar.http;

/**
 * 
 * 状态码
 * */
public class HttpCode {

	public static final int SUCCESS = 2000; //成功
	public static final int SUCCESS_DIALOG = 2001; //有弹出框的成功 
	public static final int FAILD_DIALOG = 2002; //有弹出框的失败 
	

}
