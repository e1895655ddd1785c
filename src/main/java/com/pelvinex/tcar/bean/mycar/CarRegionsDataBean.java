package com.pelvinex.tcar.bean.mycar;

import com.pelvinex.tcar.bean.JsonBaseBean;

/**
 * Response wrapper whose payload is a CarRegionsBean. data stays null until set.
 */
public class CarRegionsDataBean extends JsonBaseBean {
	private static final long serialVersionUID = 1L;
	private CarRegionsBean data;

	public CarRegionsBean getData() {
		return data;
	}

	public void setData(CarRegionsBean data) {
		this.data = data;
	}

}
