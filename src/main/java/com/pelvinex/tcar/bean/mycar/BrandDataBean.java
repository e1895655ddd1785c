package com.pelvinex.tcar.bean.mycar;

import com.pelvinex.tcar.bean.JsonBaseBean;

/**
 * Response wrapper whose payload is a BrandInfoBean. data stays null until set.
 */
public class BrandDataBean extends JsonBaseBean {
	private static final long serialVersionUID = 1L;
	private BrandInfoBean data;

	public BrandInfoBean getData() {
		return data;
	}

	public void setData(BrandInfoBean data) {
		this.data = data;
	}

}
