package com.pelvinex.tcar.bean;

import java.io.Serializable;

/**
 * One carousel page: image url and its caption.
 */
public class ADInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
