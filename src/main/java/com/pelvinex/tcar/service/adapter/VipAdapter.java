/*
 * Supplies a list view with one row per VIP plan in the given list, showing its name, price and
 * service length in days. Each new row keeps its three text views in a holder stored as its tag,
 * so a recycled row only reads the holder back and refills it for the new position.
 */
package com.pelvinex.tcar.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.service.VipInfoBean;

import java.util.List;

public class VipAdapter extends BaseAdapter {
	private Context mContext;
	private List<VipInfoBean> vipInfoBeans;

	public VipAdapter(Context mContext, List<VipInfoBean> vipInfoBeans) {
		this.mContext = mContext;
		this.vipInfoBeans = vipInfoBeans;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return vipInfoBeans == null ? 0 : vipInfoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return vipInfoBeans == null ? "" : vipInfoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id matches a plan only while the list order stays
		// the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no row can be recycled, so one is inflated and its views are
		// looked up once.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.service_buy_vip_item, null);
			viewHolder.service_buy_vip_item_title = (TextView) convertView.findViewById(R.id.service_buy_vip_item_title);
			viewHolder.service_buy_vip_item_rmb = (TextView) convertView.findViewById(R.id.service_buy_vip_item_rmb); 
			viewHolder.service_buy_vip_item_time = (TextView) convertView.findViewById(R.id.service_buy_vip_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Filled like a plan card on the buying screen, for example 服务时长30天.
		VipInfoBean vipInfoBean = vipInfoBeans.get(position);
		viewHolder.service_buy_vip_item_title.setText(vipInfoBean.getName());
		viewHolder.service_buy_vip_item_rmb.setText(vipInfoBean.getPrice());
		viewHolder.service_buy_vip_item_time.setText("服务时长" + vipInfoBean.getDays() + "天");
		return convertView;
	}

	/**
	 * Caches a row's text views so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView service_buy_vip_item_title; 
		TextView service_buy_vip_item_rmb; 
		TextView service_buy_vip_item_time; 
	}
}
