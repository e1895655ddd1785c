/*
 * Extends JsonBaseBean with one VipBean payload field, data, stored as given and null until set.
 */
package com.pelvinex.tcar.bean.service;

import com.pelvinex.tcar.bean.JsonBaseBean;

public class VipDataBean extends JsonBaseBean{

	private static final long serialVersionUID = 1L;
	private VipBean data;

	public VipBean getData() {
		return data;
	}

	public void setData(VipBean data) {
		this.data = data;
	}
	
}
