package com.pelvinex.tcar.bean;

import java.io.Serializable;

/**
 * Fields every server response carries: result code ("2000" ok, "2002" show msg), msg and timestamp.
 */
public class JsonBaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private MsgBean msg;
	private String timestamp;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public MsgBean getMsg() {
		return msg;
	}

	public void setMsg(MsgBean msg) {
		this.msg = msg;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
