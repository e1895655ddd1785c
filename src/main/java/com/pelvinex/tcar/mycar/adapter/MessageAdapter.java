/*
 * Feeds a list view with messages: each row shows a MessageInfoBean's content and creation time in
 * two text views from message_item. Unlike a recycling adapter, getView inflates a fresh row on
 * every call and leaves convertView unused.
 */
package com.pelvinex.tcar.mycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.mycar.MessageInfoBean;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	// 运行上下文对象
	private Context mContext = null;
	// 数据源
	private List<MessageInfoBean> messageInfoBeans = null;

	// 3.配置内部类，用于管理数据的显示位置和位置
	private static class ViewHolder {
		TextView message_content = null;

		TextView message_date = null;
	}

	public MessageAdapter(Context context, List<MessageInfoBean> data) {
		mContext = context;
		messageInfoBeans = data;
	}

	// 1. countlist的数目
	public int getCount() {
		return messageInfoBeans == null ? 0 : messageInfoBeans.size();
	}

	// 2.返回动态数组的其中一个元素
	public Object getItem(int position) {
		return messageInfoBeans == null ? "" : messageInfoBeans.get(position);
	}

	// 3.根据list的位置，来确定id
	public long getItemId(int position) {
		return position;
	}

	// 4.获得每一项的view
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because the passed convertView is never reused, every row costs one inflate and two
		// findViewById lookups, and the holder stored in the tag is not read back here.
		View view = null;
		MessageInfoBean mMessageInfoBean = messageInfoBeans.get(position);

		// 利用数据加载界面
		ViewHolder mVHolder = new ViewHolder();
		// 加载界面项数
		view = LayoutInflater.from(mContext).inflate(R.layout.message_item, null);
		// 标记
		view.setTag(mVHolder);

		mVHolder.message_content = (TextView) view.findViewById(R.id.message_content);
		mVHolder.message_date = (TextView) view.findViewById(R.id.message_date);

		// 设置值
		mVHolder.message_content.setText(mMessageInfoBean.getContent());

		// The creation time is shown as the bean's string, with no formatting applied here.
		mVHolder.message_date.setText(mMessageInfoBean.getCreate_time());

		return view;
	}
}
