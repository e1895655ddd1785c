package com.pelvinex.tcar.bean.mycar;

import java.io.Serializable;

/**
 * One message: its text and creation time.
 */
public class MessageInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String create_time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

}
