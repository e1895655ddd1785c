/*
 * Keeps the logged-in user's profile, car details and subscription state as key-value pairs
 * through PreferencesUtils, with static setter and getter pairs for most keys. setLoginBean copies
 * a LoginBean into these keys and derives the buy-type label and the VIP and experience flags from
 * its day info. hasLogin treats a non-empty stored user id as logged in, and clear wipes the store
 * but then writes IS_FIRST_IN back. Getters return a fixed default when a key was never written or
 * was cleared: mostly an empty string, but false, true or a placeholder nickname for some keys.
 */
package com.pelvinex.tcar.frame;

import android.content.Context;
import android.util.Log;

import com.pelvinex.tcar.bean.login.LoginBean;
import com.pelvinex.tcar.util.PreferencesUtils;
import com.pelvinex.tcar.util.StringUtils;

public class DB {
	/**
	 * These strings are the stored key names; renaming one strands any value already saved under
	 * the old name, because getters would then find nothing and return their defaults.
	 */
	public static final String USER_ID = "USER_ID";
	public static final String USER_CNAME = "USER_CNAME";
	public static final String USER_MOBILE = "USER_MOBILE";
	public static final String USER_PHOTO = "USER_PHOTO";
	public static final String USER_ADDRESS = "USER_ADDRESS";
	public static final String USER_SEX = "USER_SEX";
	public static final String REGION_ID = "REGION_ID";
	public static final String CITY_ID = "CITY_ID";
	public static final String PROVINCE_ID = "PROVINCE_ID";
	public static final String REGION_NAME = "REGION_NAME";
	public static final String CITY_NAME = "CITY_NAME";
	public static final String PROVINCE_NAME = "PROVINCE_NAME";
	/**
	 * This is the only key that clear writes back after wiping, so it is kept, as false, when
	 * other values are reset.
	 */
	public static final String IS_FIRST_IN = "IS_FIRST_IN";

	public static final String CAR_ID = "CAR_ID";
	public static final String CAR_CLASS_ID = "CAR_CLASS_ID";
	public static final String CAR_CLASS_NAME = "CAR_CLASS_NAME";
	public static final String CAR_BRAND_ID = "CAR_BRAND_ID";
	public static final String CAR_BRAND_NAME = "CAR_BRAND_NAME";
	public static final String CAR_LICENSE = "CAR_LICENSE";
	public static final String CAR_COLOR_ID = "CAR_COLOR_ID";
	public static final String CAR_COLOR_NAME = "CAR_COLOR_NAME";
	public static final String CAR_SAVED_PHOTO = "CAR_SAVED_PHOTO";

	public static final String BUY_BEGIN_DATE = "BUY_BEGIN_DATE";
	public static final String BUY_END_DATE = "BUY_END_DATE";
	public static final String BUY_LAST_DATE = "BUY_LAST_DATE";

	/**
	 * Display labels written under BUY_TYPE; getBuyType returns these labels, not the day codes
	 * below.
	 */
	public static final String BUY_TYPE_MONTH_STRING = "包月";
	public static final String BUY_TYPE_SEASON_STRING = "包季";
	public static final String BUY_TYPE_YEARS_STRING = "包年";

	/**
	 * Day-count codes matched against the day info's buy_type by exact string equality in
	 * setLoginBean, so "30" matches but "030" or " 30" does not.
	 */
	public static final String BUY_TYPE_MONTH = "30";
	public static final String BUY_TYPE_SEASON = "90";
	public static final String BUY_TYPE_YEARS = "360";

	public static final String BUY_TYPE = "BUY_TYPE";
	public static final String IS_VIP = "IS_VIP";

	public static final String HAS_EXP = "HAS_EXP";
	public static final String SHOW_WASH_POPUPWINDOW = "SHOW_WASH_POPUPWINDOW";

	/**
	 * The order matters: wiping first and then writing IS_FIRST_IN leaves that flag stored as
	 * false instead of absent, while every other key falls back to its getter default.
	 */
	public static void clear(Context context) {
		PreferencesUtils.getClearSharePreVlaue(context);
		PreferencesUtils.putBoolean(context, IS_FIRST_IN, false);
	}

	public static void setUserId(Context context, String id) {
		PreferencesUtils.putString(context, USER_ID, id);
	}

	public static String getUserId(Context context) {
		return PreferencesUtils.getString(context, USER_ID, "");
	}

	/**
	 * The user id defaults to an empty string, so this is false before any setUserId call and
	 * after clear; a stored id such as "15" makes it true.
	 */
	public static boolean hasLogin(Context context) {
		return !StringUtils.isEmpty(getUserId(context));
	}

	/**
	 * Requires getCar_info() and getDay_info() to be non-null, or a NullPointerException is
	 * thrown, and last_days must parse as an int, or Integer.valueOf throws NumberFormatException.
	 * Writes happen one at a time, so a throw partway leaves the earlier keys already overwritten.
	 * City and province keys are never touched here and keep whatever was stored before.
	 */
	public static void setLoginBean(Context context, LoginBean loginBean) {
		Log.e("asd", "--------loginBean.getCname():" + loginBean.getCname());
		setUserId(context, loginBean.getUser_id());
		setCName(context, loginBean.getCname());
		setUserMobile(context, loginBean.getMobile());
		setUserAddress(context, loginBean.getAddress());
		// DB has no setter or getter for USER_SEX, so it is written directly here.
		PreferencesUtils.putString(context, USER_SEX, loginBean.getSex());
		setUserRegionId(context, loginBean.getRegion_id());
		setUserRegion(context, loginBean.getRegion_name());
		setUserPhoto(context, loginBean.getPhoto());
		setCarLicense(context, loginBean.getCar_info().getLicense());
		setCarBrandId(context, loginBean.getCar_info().getBrand_id());
		setCarBrandName(context, loginBean.getCar_info().getBrand_name());
		setCarClassId(context, loginBean.getCar_info().getClass_id());
		setCarClassName(context, loginBean.getCar_info().getClass_name());
		setCarColorId(context, loginBean.getCar_info().getColor_id());
		setCarColorName(context, loginBean.getCar_info().getColor_name());
		setCarSavedPhoto(context, loginBean.getCar_info().getPhoto());
		setCarId(context, loginBean.getCar_info().getCar_id());
		// Maps "30" to 包月, "90" to 包季 and "360" to 包年; any other buy_type, null included, writes
		// nothing, so BUY_TYPE keeps its previous value.
		if (BUY_TYPE_MONTH.equals(loginBean.getDay_info().getBuy_type())) {
			setBuyType(context, BUY_TYPE_MONTH_STRING);
		} else if (BUY_TYPE_SEASON.equals(loginBean.getDay_info().getBuy_type())) {
			setBuyType(context, BUY_TYPE_SEASON_STRING);
		} else if (BUY_TYPE_YEARS.equals(loginBean.getDay_info().getBuy_type())) {
			setBuyType(context, BUY_TYPE_YEARS_STRING);
		}
		// A last_days value of "5" gives VIP true; "0" or "-3" gives false.
		if (Integer.valueOf(loginBean.getDay_info().getLast_days()) > 0) {
			setIsVip(context, true);
		} else {
			setIsVip(context, false);
		}
		// Begin date, end date and the remaining-day count are stored as the raw strings from day
		// info, with no parsing or formatting.
		setBuyBeginDate(context, loginBean.getDay_info().getBegin_date());
		setBuyEndDate(context, loginBean.getDay_info().getEnd_date());
		setBuyLastDate(context, loginBean.getDay_info().getLast_days());
		// Must run after the VIP write above, because getIsVip reads the value just stored.
		// HAS_EXP is false only when has_exp is "0" and the user is not VIP: "0" with last_days
		// "0" gives false, "0" with last_days "12" gives true, and "1" always gives true.
		if (StringUtils.equals(loginBean.getHas_exp(), "0") && !getIsVip(context)) {
			setHasExp(context, false);
		} else {
			setHasExp(context, true);
		}
	}

	/**
	 * 是否是VIP(true是，false不是)
	 *
	 * @param context
	 * @param id
	 */
	public static void setIsVip(Context context, boolean id) {
		PreferencesUtils.putBoolean(context, IS_VIP, id);
	}

	/**
	 * Defaults to false when unset, such as after clear.
	 */
	public static Boolean getIsVip(Context context) {
		return PreferencesUtils.getBoolean(context, IS_VIP, false);
	}

	/**
	 * 是否用过体验服务(true已用，false未用)
	 *
	 * @param context
	 * @param id
	 */
	public static void setHasExp(Context context, boolean id) {
		PreferencesUtils.putBoolean(context, HAS_EXP, id);
	}

	/**
	 * Defaults to false when unset.
	 */
	public static Boolean getHasExp(Context context) {
		return PreferencesUtils.getBoolean(context, HAS_EXP, false);
	}

	/**
	 * 是否显示洗车确认(true显示,false不显示)
	 *
	 * @param context
	 * @param id
	 */
	public static void setIsShowPopupwindow(Context context, boolean id) {
		PreferencesUtils.putBoolean(context, SHOW_WASH_POPUPWINDOW, id);
	}

	/**
	 * Defaults to true, so the wash confirmation shows until it is explicitly set to false, and it
	 * shows again after clear.
	 */
	public static Boolean getIsShowPopupwindow(Context context) {
		return PreferencesUtils.getBoolean(context, SHOW_WASH_POPUPWINDOW, true);
	}

	/**
	 * 包月类型
	 *
	 * @param context
	 * @param id
	 */
	public static void setBuyType(Context context, String id) {
		PreferencesUtils.putString(context, BUY_TYPE, id);
	}

	/**
	 * Returns the stored label, such as 包月, or an empty string if no recognized code has ever been
	 * stored.
	 */
	public static String getBuyType(Context context) {
		return PreferencesUtils.getString(context, BUY_TYPE, "");
	}

	/**
	 * 到期时间
	 *
	 * @param context
	 * @param id
	 */
	public static void setBuyEndDate(Context context, String id) {
		PreferencesUtils.putString(context, BUY_END_DATE, id);
	}

	public static String getBuyEndDate(Context context) {
		return PreferencesUtils.getString(context, BUY_END_DATE, "");
	}

	/**
	 * 购买时间
	 *
	 * @param context
	 * @param id
	 */
	public static void setBuyBeginDate(Context context, String id) {
		PreferencesUtils.putString(context, BUY_BEGIN_DATE, id);
	}

	public static String getBuyBeginDate(Context context) {
		return PreferencesUtils.getString(context, BUY_BEGIN_DATE, "");
	}

	/**
	 * 剩余时间
	 *
	 * @param context
	 * @param id
	 */
	public static void setBuyLastDate(Context context, String id) {
		PreferencesUtils.putString(context, BUY_LAST_DATE, id);
	}

	/**
	 * Holds the last_days count string stored by setLoginBean, for example "5", not a date.
	 */
	public static String getBuyLastDate(Context context) {
		return PreferencesUtils.getString(context, BUY_LAST_DATE, "");
	}

	/*
	 * 设置昵称
	 */
	public static void setCName(Context context, String id) {
		PreferencesUtils.putString(context, USER_CNAME, id);
	}

	/**
	 * Unlike the other string getters, this falls back to the placeholder 昵称 rather than an empty
	 * string when no nickname is stored.
	 */
	public static String getCName(Context context) {
		return PreferencesUtils.getString(context, USER_CNAME, "昵称");
	}

	/*
	 * 设置电话
	 */
	public static void setUserMobile(Context context, String id) {
		PreferencesUtils.putString(context, USER_MOBILE, id);
	}

	public static String getUserMobile(Context context) {
		return PreferencesUtils.getString(context, USER_MOBILE, "");
	}

	/*
	 * 设置头像
	 */
	public static void setUserPhoto(Context context, String id) {
		PreferencesUtils.putString(context, USER_PHOTO, id);
	}

	public static String getUserPhoto(Context context) {
		return PreferencesUtils.getString(context, USER_PHOTO, "");
	}

	/*
	 * 设置地址
	 */
	public static void setUserAddress(Context context, String id) {
		PreferencesUtils.putString(context, USER_ADDRESS, id);
	}

	public static String getUserAddress(Context context) {
		return PreferencesUtils.getString(context, USER_ADDRESS, "");
	}

	/*
	 * 设置区
	 */
	public static void setUserRegion(Context context, String id) {
		PreferencesUtils.putString(context, REGION_NAME, id);
	}

	public static String getUserRegion(Context context) {
		return PreferencesUtils.getString(context, REGION_NAME, "");
	}

	/*
	 * 设置城市
	 */
	public static void setUserCity(Context context, String id) {
		// setLoginBean never writes the city or province keys; they are set only through these
		// setters.
		PreferencesUtils.putString(context, CITY_NAME, id);
	}

	public static String getUserCity(Context context) {
		return PreferencesUtils.getString(context, CITY_NAME, "");
	}

	/*
	 * 设置省
	 */
	public static void setUserProvince(Context context, String id) {
		PreferencesUtils.putString(context, PROVINCE_NAME, id);
	}

	public static String getUserProvince(Context context) {
		return PreferencesUtils.getString(context, PROVINCE_NAME, "");
	}

	/*
	 * 设置区ID
	 */
	public static void setUserRegionId(Context context, String id) {
		PreferencesUtils.putString(context, REGION_ID, id);
	}

	public static String getUserRegionId(Context context) {
		return PreferencesUtils.getString(context, REGION_ID, "");
	}

	/*
	 * 设置城市ID
	 */
	public static void setUserCityId(Context context, String id) {
		PreferencesUtils.putString(context, CITY_ID, id);
	}

	public static String getUserCityId(Context context) {
		return PreferencesUtils.getString(context, CITY_ID, "");
	}

	/*
	 * 设置省ID
	 */
	public static void setUserProvinceId(Context context, String id) {
		PreferencesUtils.putString(context, PROVINCE_ID, id);
	}

	public static String getUserProvinceId(Context context) {
		return PreferencesUtils.getString(context, PROVINCE_ID, "");
	}

	/*
	 * 车信息
	 */

	/*
	 * 设置CarId
	 */
	public static void setCarId(Context context, String id) {
		// setLoginBean fills every car key from the login's car info; each car getter returns an
		// empty string when unset.
		PreferencesUtils.putString(context, CAR_ID, id);
	}

	public static String getCarId(Context context) {
		return PreferencesUtils.getString(context, CAR_ID, "");
	}

	/*
	 * 设置ClassId
	 */
	public static void setCarClassId(Context context, String id) {
		PreferencesUtils.putString(context, CAR_CLASS_ID, id);
	}

	public static String getCarClassId(Context context) {
		return PreferencesUtils.getString(context, CAR_CLASS_ID, "");
	}

	/*
	 * 设置Classname
	 */
	public static void setCarClassName(Context context, String name) {
		PreferencesUtils.putString(context, CAR_CLASS_NAME, name);
	}

	public static String getCarClassName(Context context) {
		return PreferencesUtils.getString(context, CAR_CLASS_NAME, "");
	}

	/*
	 * 设置BrandId
	 */
	public static void setCarBrandId(Context context, String id) {
		PreferencesUtils.putString(context, CAR_BRAND_ID, id);
	}

	public static String getCarBrandId(Context context) {
		return PreferencesUtils.getString(context, CAR_BRAND_ID, "");
	}

	/*
	 * 设置BrandName
	 */
	public static void setCarBrandName(Context context, String name) {
		PreferencesUtils.putString(context, CAR_BRAND_NAME, name);
	}

	public static String getCarBrandName(Context context) {
		return PreferencesUtils.getString(context, CAR_BRAND_NAME, "");
	}

	/*
	 * 设置License
	 */
	public static void setCarLicense(Context context, String name) {
		PreferencesUtils.putString(context, CAR_LICENSE, name);
	}

	public static String getCarLicense(Context context) {
		return PreferencesUtils.getString(context, CAR_LICENSE, "");
	}

	/*
	 * 设置Color_id
	 */
	public static void setCarColorId(Context context, String name) {
		PreferencesUtils.putString(context, CAR_COLOR_ID, name);
	}

	public static String getCarColorId(Context context) {
		return PreferencesUtils.getString(context, CAR_COLOR_ID, "");
	}

	/*
	 * 设置ColorName
	 */
	public static void setCarColorName(Context context, String name) {
		PreferencesUtils.putString(context, CAR_COLOR_NAME, name);
	}

	public static String getCarColorName(Context context) {
		return PreferencesUtils.getString(context, CAR_COLOR_NAME, "");
	}

	/*
	 * 设置SavedPhoto
	 */
	public static void setCarSavedPhoto(Context context, String name) {
		PreferencesUtils.putString(context, CAR_SAVED_PHOTO, name);
	}

	public static String getCarSavedPhoto(Context context) {
		return PreferencesUtils.getString(context, CAR_SAVED_PHOTO, "");
	}

}
