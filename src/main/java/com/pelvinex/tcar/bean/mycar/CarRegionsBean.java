package com.pelvinex.tcar.bean.mycar;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a region (community) list.
 */
public class CarRegionsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CarRegionsInfoBean> regions;

	public List<CarRegionsInfoBean> getRegions() {
		return regions;
	}

	public void setRegions(List<CarRegionsInfoBean> regions) {
		this.regions = regions;
	}

}
