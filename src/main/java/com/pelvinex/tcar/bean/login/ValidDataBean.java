package com.pelvinex.tcar.bean.login;

import com.pelvinex.tcar.bean.JsonBaseBean;

/**
 * Response wrapper whose payload is a ValidBean. data stays null until set.
 */
public class ValidDataBean extends JsonBaseBean {
	private static final long serialVersionUID = 1L;
	private ValidBean data;

	public ValidBean getData() {
		return data;
	}

	public void setData(ValidBean data) {
		this.data = data;
	}

}
