/*
 * Serializable holder for a days list of VipInfoBean entries; the reference is kept and returned
 * unchanged, and is null until set.
 */
package com.pelvinex.tcar.bean.service;

import java.io.Serializable;
import java.util.List;

public class VipBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<VipInfoBean> days;

	public List<VipInfoBean> getDays() {
		return days;
	}

	public void setDays(List<VipInfoBean> days) {
		this.days = days;
	}

}
