/*
 * Extends JsonBaseBean with one BuyTimeBean payload field, data, which is stored as given and is
 * null until set.
 */
package com.pelvinex.tcar.bean.service;

import com.pelvinex.tcar.bean.JsonBaseBean;

public class BuyTimeDataBean extends JsonBaseBean {

	private static final long serialVersionUID = 1L;
	private BuyTimeBean data;

	public BuyTimeBean getData() {
		return data;
	}

	public void setData(BuyTimeBean data) {
		this.data = data;
	}

}
