package com.pelvinex.tcar.bean.mycar;

import com.pelvinex.tcar.bean.JsonBaseBean;

/**
 * Response wrapper whose payload is a CarProvinceBean. data stays null until set.
 */
public class CarProvinceDataBean extends JsonBaseBean {
	private static final long serialVersionUID = 1L;
	private CarProvinceBean data;

	public CarProvinceBean getData() {
		return data;
	}

	public void setData(CarProvinceBean data) {
		this.data = data;
	}

}
