package com.pelvinex.tcar.bean.mycar;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a message list.
 */
public class MessageListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<MessageInfoBean> message;

	public List<MessageInfoBean> getMessage() {
		return message;
	}

	public void setMessage(List<MessageInfoBean> message) {
		this.message = message;
	}

}
