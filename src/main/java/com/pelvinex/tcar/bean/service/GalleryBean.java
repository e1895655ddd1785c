/*
 * Serializable holder for the gallery list of GalleryInfoBean entries; the list reference is kept
 * and returned unchanged, and is null until set.
 */
package com.pelvinex.tcar.bean.service;

import java.io.Serializable;
import java.util.List;

public class GalleryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<GalleryInfoBean> gallery;

	public List<GalleryInfoBean> getGallery() {
		return gallery;
	}

	public void setGallery(List<GalleryInfoBean> gallery) {
		this.gallery = gallery;
	}

}
