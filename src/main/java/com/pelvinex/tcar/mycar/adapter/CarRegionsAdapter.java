/*
 * Feeds a list view with region names: each row shows getRegion_name() of the bean at that
 * position in one text view from car_region_item. Row views are recycled through a holder kept in
 * the view's tag, so the text view is looked up only once per inflated row.
 */
package com.pelvinex.tcar.mycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.mycar.CarRegionsInfoBean;

import java.util.List;

public class CarRegionsAdapter extends BaseAdapter {

	// 运行上下文对象
	private Context mContext = null;
	// 数据源
	private List<CarRegionsInfoBean> carRegionsInfoBeanList = null;

	// 3.配置内部类，用于管理数据的显示位置和位置
	private static class ViewHolder {
		TextView car_area_set_list = null; // 区域
	}

	public CarRegionsAdapter(Context context, List<CarRegionsInfoBean> carRegionsInfoBeanList) {
		mContext = context;
		this.carRegionsInfoBeanList = carRegionsInfoBeanList;
	}

	// 1. countlist的数目
	public int getCount() {
		return carRegionsInfoBeanList == null ? 0 : carRegionsInfoBeanList.size();
	}

	// 2.返回动态数组的其中一个元素
	public Object getItem(int position) {
		// With a null list an empty string stands in for the bean, and getCount reports 0 then.
		return carRegionsInfoBeanList == null ? "" : carRegionsInfoBeanList.get(position);
	}

	// 3.根据list的位置，来确定id
	public long getItemId(int position) {
		// The id is just the position, so a row's id changes whenever items before it are added or
		// removed.
		return position;
	}

	// 4.获得每一项的view
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder myViewHolder = null;
		String element = carRegionsInfoBeanList.get(position).getRegion_name();

		// 利用数据加载界面
		if (convertView == null) {
			myViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_region_item, null);
			// 加载界面项数
			myViewHolder.car_area_set_list = (TextView) convertView.findViewById(R.id.car_region_item_tv);
			// 设置值
			myViewHolder.car_area_set_list.setText(element);
			// 标记
			convertView.setTag(myViewHolder);
		} else {
			myViewHolder = (ViewHolder) convertView.getTag();
			// 复用的视图也要更新为当前位置的值
			myViewHolder.car_area_set_list.setText(element);
		}
		return convertView;
	}
}
