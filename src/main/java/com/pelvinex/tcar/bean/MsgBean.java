package com.pelvinex.tcar.bean;

import java.io.Serializable;

/**
 * Server message; dialog is the text shown to the user.
 */
public class MsgBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dialog;

	public String getDialog() {
		return dialog;
	}

	public void setDialog(String dialog) {
		this.dialog = dialog;
	}

}
