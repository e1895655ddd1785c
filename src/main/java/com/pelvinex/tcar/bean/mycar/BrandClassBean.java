package com.pelvinex.tcar.bean.mycar;

import java.io.Serializable;
import java.util.List;

/**
 * The classes of one brand.
 */
public class BrandClassBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brand_id;
	private List<BrandClassInfoBean> class_values;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public List<BrandClassInfoBean> getClass_values() {
		return class_values;
	}

	public void setClass_values(List<BrandClassInfoBean> class_values) {
		this.class_values = class_values;
	}

}
