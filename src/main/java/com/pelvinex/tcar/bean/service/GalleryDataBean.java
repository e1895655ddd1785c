/*
 * Extends JsonBaseBean with one GalleryBean payload field, data, which is stored as given and is
 * null until set.
 */
package com.pelvinex.tcar.bean.service;

import com.pelvinex.tcar.bean.JsonBaseBean;

public class GalleryDataBean extends JsonBaseBean{
	private static final long serialVersionUID = 1L;
	private GalleryBean data;

	public GalleryBean getData() {
		return data;
	}

	public void setData(GalleryBean data) {
		this.data = data;
	}
	
}
