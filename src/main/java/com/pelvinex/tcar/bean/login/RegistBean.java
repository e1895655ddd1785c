package com.pelvinex.tcar.bean.login;

import java.io.Serializable;

/**
 * Id of the newly registered user.
 */
public class RegistBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
