/*
 * Adapter showing the province name of each CarProvinceInfoBean in a car_region_item row, the
 * layout CarCityAdapter also uses, reusing row views through a ViewHolder stored in the view tag.
 */
package com.pelvinex.tcar.mycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.mycar.CarProvinceInfoBean;

import java.util.List;

public class CarProvinceAdapter extends BaseAdapter {
	private Context mContext;
	private List<CarProvinceInfoBean> carProvinceInfoBeanList;


	public CarProvinceAdapter(Context mContext, List<CarProvinceInfoBean> carProvinceInfoBeanList) {
		this.mContext = mContext;
		this.carProvinceInfoBeanList = carProvinceInfoBeanList;
	}


	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked for any row.
		return (carProvinceInfoBeanList == null) ? 0 : carProvinceInfoBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, or "" when the list is null.
		return (carProvinceInfoBeanList == null) ? "" : carProvinceInfoBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		/**
		 * Cached in the view tag so recycled rows skip findViewById.
		 */
		TextView car_region_item_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String element = carProvinceInfoBeanList.get(position).getProvince_name();
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_region_item, null);
			viewHolder.car_region_item_tv = (TextView) convertView.findViewById(R.id.car_region_item_tv);
			viewHolder.car_region_item_tv.setText(element);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row keeps its TextView; only the text is replaced with this position's
			// province name.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.car_region_item_tv.setText(element);
		}
		return convertView;
	}
}
