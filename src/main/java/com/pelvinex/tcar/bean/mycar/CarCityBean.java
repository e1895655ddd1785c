package com.pelvinex.tcar.bean.mycar;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a city list.
 */
public class CarCityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CarCityInfoBean> cities;

	public List<CarCityInfoBean> getCities() {
		return cities;
	}

	public void setCities(List<CarCityInfoBean> cities) {
		this.cities = cities;
	}

}
