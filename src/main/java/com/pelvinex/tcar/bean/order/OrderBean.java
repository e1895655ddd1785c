/*
 * Serializable holder for a list of OrderTargetsBean entries; the list reference is stored and
 * returned as given, and is null until set.
 */
package com.pelvinex.tcar.bean.order;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<OrderTargetsBean> targets;

	public List<OrderTargetsBean> getTargets() {
		return targets;
	}

	public void setTargets(List<OrderTargetsBean> targets) {
		this.targets = targets;
	}

}
