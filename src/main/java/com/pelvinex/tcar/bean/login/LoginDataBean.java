package com.pelvinex.tcar.bean.login;

import com.pelvinex.tcar.bean.JsonBaseBean;

/**
 * Response wrapper whose payload is a LoginBean. data stays null until set.
 */
public class LoginDataBean extends JsonBaseBean {
	private static final long serialVersionUID = 1L;
	private LoginBean data;

	public LoginBean getData() {
		return data;
	}

	public void setData(LoginBean data) {
		this.data = data;
	}

}
