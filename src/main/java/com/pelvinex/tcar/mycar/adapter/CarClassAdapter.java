/*
 * Backs a list of car class names. Each row reuses the car colour row layout and its text view,
 * and keeps a ViewHolder in the row's tag so recycled rows skip the inflate and the lookup.
 */
package com.pelvinex.tcar.mycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvinex.tcar.R;

import java.util.List;

/**
 * One row per car class, showing the class name.
 */
public class CarClassAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> classList;

	public CarClassAdapter(Context mContext, List<String> classList) {
		this.mContext = mContext;
		this.classList = classList;
	}

	@Override
	public int getCount() {
		return (classList == null) ? 0 : classList.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list answers "" instead of throwing, matching the zero count.
		return (classList == null) ? "" : classList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		TextView car_class_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row's first use inflates it without a parent and stores the holder as its tag; a
		// recycled row only reads the tag back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_color_item, null);
			viewHolder.car_class_tv = (TextView) convertView.findViewById(R.id.car_color_item_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.car_class_tv.setText(classList.get(position));
		return convertView;
	}

}
