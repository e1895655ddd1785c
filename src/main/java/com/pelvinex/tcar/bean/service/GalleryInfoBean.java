package com.pelvinex.tcar.bean.service;

import java.io.Serializable;

/**
 * One gallery image, a path relative to the server host.
 */
public class GalleryInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
