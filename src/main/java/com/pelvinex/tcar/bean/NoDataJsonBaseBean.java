package com.pelvinex.tcar.bean;

/**
 * Response that carries no data, only the common fields.
 */
public class NoDataJsonBaseBean extends JsonBaseBean {
	private static final long serialVersionUID = 1L;

}
