/*
 * Extends JsonBaseBean with one OrderBean payload field, data, which is stored as given and is
 * null until set.
 */
package com.pelvinex.tcar.bean.order;

import com.pelvinex.tcar.bean.JsonBaseBean;

public class OrderDataBean extends JsonBaseBean {
	private static final long serialVersionUID = 1L;
	private OrderBean data;

	public OrderBean getData() {
		return data;
	}

	public void setData(OrderBean data) {
		this.data = data;
	}

}
