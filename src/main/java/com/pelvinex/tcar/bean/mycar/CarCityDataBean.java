package com.pelvinex.tcar.bean.mycar;

import com.pelvinex.tcar.bean.JsonBaseBean;

/**
 * Response wrapper whose payload is a CarCityBean. data stays null until set.
 */
public class CarCityDataBean extends JsonBaseBean {
	private static final long serialVersionUID = 1L;
	private CarCityBean data;

	public CarCityBean getData() {
		return data;
	}

	public void setData(CarCityBean data) {
		this.data = data;
	}

}
