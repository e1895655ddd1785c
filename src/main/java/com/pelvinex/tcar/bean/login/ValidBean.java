package com.pelvinex.tcar.bean.login;

import java.io.Serializable;

/**
 * Verification code sent to the user's mobile.
 */
public class ValidBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String valid;

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

}
