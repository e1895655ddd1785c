/*
 * Extends JsonBaseBean with one ExperienceBean payload field, data, which is stored as given and
 * is null until set.
 */
package com.pelvinex.tcar.bean.service;

import com.pelvinex.tcar.bean.JsonBaseBean;

public class ExperienceDataBean extends JsonBaseBean {

	private static final long serialVersionUID = 1L;
	private ExperienceBean data;

	public ExperienceBean getData() {
		return data;
	}

	public void setData(ExperienceBean data) {
		this.data = data;
	}

}
