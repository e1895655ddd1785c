package com.pelvinex.tcar.bean.mycar;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for the brand list and the class lists of those brands.
 */
public class BrandInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<BrandNameBean> brands;
	private List<BrandClassBean> classes;

	public List<BrandNameBean> getBrands() {
		return brands;
	}

	public void setBrands(List<BrandNameBean> brands) {
		this.brands = brands;
	}

	public List<BrandClassBean> getClasses() {
		return classes;
	}

	public void setClasses(List<BrandClassBean> classes) {
		this.classes = classes;
	}

}
