package com.pelvinex.tcar.bean.order;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * One order. showOrder is client-only: whether the row is expanded.
 */
public class OrderTargetsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String indent_id;
	private String code;
	private String wash_status;
	private String create_time;
	private String wash_time;
	private String washer_cname;
	private String washer_photo;
	private String star;
	private String comment;
	private String photo_before;
	private String photo_after;
	private boolean showOrder;

	public String getIndent_id() {
		return indent_id;
	}

	public void setIndent_id(String indent_id) {
		this.indent_id = indent_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getWash_status() {
		return wash_status;
	}

	public void setWash_status(String wash_status) {
		this.wash_status = wash_status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getWash_time() {
		return wash_time;
	}

	public void setWash_time(String wash_time) {
		this.wash_time = wash_time;
	}

	public String getWasher_cname() {
		return washer_cname;
	}

	public void setWasher_cname(String washer_cname) {
		this.washer_cname = washer_cname;
	}

	public String getWasher_photo() {
		return washer_photo;
	}

	public void setWasher_photo(String washer_photo) {
		this.washer_photo = washer_photo;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPhoto_before() {
		return photo_before;
	}

	public void setPhoto_before(String photo_before) {
		this.photo_before = photo_before;
	}

	public String getPhoto_after() {
		return photo_after;
	}

	public void setPhoto_after(String photo_after) {
		this.photo_after = photo_after;
	}

	@JsonIgnore
	public boolean isShowOrder() {
		return showOrder;
	}

	@JsonIgnore
	public void setShowOrder(boolean showOrder) {
		this.showOrder = showOrder;
	}

}
