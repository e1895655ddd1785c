package com.pelvinex.tcar.bean.mycar;

import java.io.Serializable;

/**
 * One car brand; flag is its uppercase index letter.
 */
public class BrandNameBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brand_id;
	private String brand_name;
	private String flag;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
