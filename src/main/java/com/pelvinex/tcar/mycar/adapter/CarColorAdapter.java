/*
 * Adapter showing the color name of each CarColorInfoBean in a car_color_item row, reusing row
 * views through a ViewHolder stored in the view tag.
 */
package com.pelvinex.tcar.mycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.mycar.CarColorInfoBean;

import java.util.List;

public class CarColorAdapter extends BaseAdapter {
	private Context mContext;
	private List<CarColorInfoBean> carColorInfoBeanList;

	public CarColorAdapter(Context mContext, List<CarColorInfoBean> carColorInfoBeanList) {
		this.mContext = mContext;
		this.carColorInfoBeanList = carColorInfoBeanList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked for any row.
		return (carColorInfoBeanList == null) ? 0 : carColorInfoBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, or "" when the list is null.
		return (carColorInfoBeanList == null) ? "" : carColorInfoBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		/**
		 * Cached in the view tag so recycled rows skip findViewById.
		 */
		TextView car_color_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String element = carColorInfoBeanList.get(position).getColor_name();
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.car_color_item, null);
				viewHolder.car_color_tv = (TextView) convertView.findViewById(R.id.car_color_item_tv);
				viewHolder.car_color_tv.setText(element);
				convertView.setTag(viewHolder);
			} else {
				// A recycled row keeps its TextView; only the text is replaced with this
				// position's color name.
				viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.car_color_tv.setText(element);
			}
		return convertView;
	}

}
