package com.pelvinex.tcar.bean.service;

import java.io.Serializable;

/**
 * One VIP plan: id, name, price and days.
 */
public class VipInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String price;
	private String days;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

}
