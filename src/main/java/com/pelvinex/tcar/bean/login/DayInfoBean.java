package com.pelvinex.tcar.bean.login;

import java.io.Serializable;

/**
 * The user's VIP period; buy_type and last_days are day counts as strings.
 */
public class DayInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String buy_type;
	private String last_days;
	private String begin_date;
	private String end_date;

	public String getBuy_type() {
		return buy_type;
	}

	public void setBuy_type(String buy_type) {
		this.buy_type = buy_type;
	}

	public String getLast_days() {
		return last_days;
	}

	public void setLast_days(String last_days) {
		this.last_days = last_days;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

}
