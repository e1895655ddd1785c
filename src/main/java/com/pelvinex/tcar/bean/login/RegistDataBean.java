package com.pelvinex.tcar.bean.login;

import com.pelvinex.tcar.bean.JsonBaseBean;

/**
 * Response wrapper whose payload is a RegistBean. data stays null until set.
 */
public class RegistDataBean extends JsonBaseBean {
	private static final long serialVersionUID = 1L;
	private RegistBean data;

	public RegistBean getData() {
		return data;
	}

	public void setData(RegistBean data) {
		this.data = data;
	}

}
