/*
 * Adapter showing the city name of each CarCityInfoBean in a car_region_item row, the same row
 * layout CarProvinceAdapter uses; the TextView is cached in the row's tag and rebound on reuse.
 */
package com.pelvinex.tcar.mycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.mycar.CarCityInfoBean;

import java.util.List;

public class CarCityAdapter extends BaseAdapter {
	private Context mContext;
	private List<CarCityInfoBean> carCityInfoBeanList;

	public CarCityAdapter(Context mContext, List<CarCityInfoBean> carCityInfoBeanList) {
		this.mContext = mContext;
		this.carCityInfoBeanList = carCityInfoBeanList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked for any row.
		return (carCityInfoBeanList == null) ? 0 : carCityInfoBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, or "" when the list is null.
		return (carCityInfoBeanList == null) ? "" : carCityInfoBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		/**
		 * Cached in the view tag so recycled rows skip findViewById.
		 */
		TextView car_area_set_list;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String element = carCityInfoBeanList.get(position).getCity_name();
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_region_item, null);
			viewHolder.car_area_set_list = (TextView) convertView.findViewById(R.id.car_region_item_tv);
			viewHolder.car_area_set_list.setText(element);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row keeps its TextView; only the text is replaced with this position's
			// city name.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.car_area_set_list.setText(element);
		}
		return convertView;
	}

}
