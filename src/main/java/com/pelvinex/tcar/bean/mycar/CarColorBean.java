package com.pelvinex.tcar.bean.mycar;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a car colour list.
 */
public class CarColorBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CarColorInfoBean> colors;

	public List<CarColorInfoBean> getColors() {
		return colors;
	}

	public void setColors(List<CarColorInfoBean> colors) {
		this.colors = colors;
	}

}
