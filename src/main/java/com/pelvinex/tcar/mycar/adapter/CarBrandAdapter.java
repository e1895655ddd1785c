/*
 * Adapter for the brand ListView that renders a flat list of strings: entries equal to a capital
 * letter A to Z use the letter header layout, and all other entries use the brand row layout.
 */
package com.pelvinex.tcar.mycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.util.StringUtils;

import java.util.List;

public class CarBrandAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> brandList;


	public CarBrandAdapter(Context mContext, List<String> brandList) {
		this.mContext = mContext;
		this.brandList = brandList;
	}

	@Override
	public int getCount() {
		return (brandList == null) ? 0 : brandList.size();
	}

	@Override
	public Object getItem(int position) {
		return (brandList == null) ? "" : brandList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// letter headers and brand rows use different layouts
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 marks a header and 1 a brand; with two types declared, the ListView recycles a
		// view only into a row of the same type, so getView can reuse convertView without checking
		// its layout.
		return checkLetter(brandList.get(position)) ? 0 : 1;
	}

	private static class ViewHolder {
		/**
		 * Holds the header TextView or the brand TextView, depending on which layout was inflated.
		 */
		TextView car_brand_letter_tv;
	}

	/**
	 *检查name是否为字母
	 * @param name
	 * @return
	 */
	private boolean checkLetter(String name) {
		// A brand whose name is exactly one capital letter is also treated as a header.
		boolean b=false;
		for (String letter : BrandListProcess.letterList) {
			if (StringUtils.equals(name, letter)) {
				b = true;
				return b;
			}
		}
		return b;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String element = brandList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (checkLetter(element)) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.car_brand_letter_item, null);
				viewHolder.car_brand_letter_tv = (TextView) convertView.findViewById(R.id.car_brand_letter_tv);
				viewHolder.car_brand_letter_tv.setText(element);
				convertView.setTag(viewHolder);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.car_brand_item, null);
				viewHolder.car_brand_letter_tv = (TextView) convertView.findViewById(R.id.car_brand_item_tv);
				viewHolder.car_brand_letter_tv.setText(element);
				convertView.setTag(viewHolder);
			}


		} else {
			// A recycled view already has the right layout, so only its text changes.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.car_brand_letter_tv.setText(element);
		}


		return convertView;
	}
}
