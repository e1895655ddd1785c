package com.pelvinex.tcar.bean.mycar;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a province list.
 */
public class CarProvinceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CarProvinceInfoBean> provinces;

	public List<CarProvinceInfoBean> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<CarProvinceInfoBean> provinces) {
		this.provinces = provinces;
	}

}
