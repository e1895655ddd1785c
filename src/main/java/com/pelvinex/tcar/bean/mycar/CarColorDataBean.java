package com.pelvinex.tcar.bean.mycar;

import com.pelvinex.tcar.bean.JsonBaseBean;

/**
 * Response wrapper whose payload is a CarColorBean. data stays null until set.
 */
public class CarColorDataBean extends JsonBaseBean {
	private static final long serialVersionUID = 1L;
	private CarColorBean data;

	public CarColorBean getData() {
		return data;
	}

	public void setData(CarColorBean data) {
		this.data = data;
	}

}
