package com.pelvinex.tcar.bean.login;

import java.io.Serializable;

/**
 * User, car and subscription info returned by login.
 */
public class LoginBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String cname;
	private String mobile;
	private String address;
	private String sex;
	private String region_id;
	private String region_name;
	private String photo;
	private String has_exp;
	private CarInfoBean car_info;
	private DayInfoBean day_info;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getHas_exp() {
		return has_exp;
	}

	public void setHas_exp(String has_exp) {
		this.has_exp = has_exp;
	}

	public CarInfoBean getCar_info() {
		return car_info;
	}

	public void setCar_info(CarInfoBean car_info) {
		this.car_info = car_info;
	}

	public DayInfoBean getDay_info() {
		return day_info;
	}

	public void setDay_info(DayInfoBean day_info) {
		this.day_info = day_info;
	}

}
