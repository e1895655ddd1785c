package com.pelvinex.tcar.bean.mycar;

import com.pelvinex.tcar.bean.JsonBaseBean;

/**
 * Response wrapper whose payload is a MessageListBean. data stays null until set.
 */
public class MessageListDataBean extends JsonBaseBean {
	private static final long serialVersionUID = 1L;
	private MessageListBean data;

	public MessageListBean getData() {
		return data;
	}

	public void setData(MessageListBean data) {
		this.data = data;
	}

}
