package com.pelvinex.tcar.bean.mycar;

import java.io.Serializable;

/**
 * One province.
 */
public class CarProvinceInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String province_id;
	private String province_name;

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

}
