/*
 * Renders a list of order beans as list rows, choosing one of two layouts by each bean's wash
 * status. Committed orders show only the order code and creation time. Other orders show the
 * washer's name, photo and rating, an optional comment, up to four before and four after photos,
 * and a collapsible detail panel. Tapping a photo opens ImagePagerActivity on that photo's group.
 * Tapping the row toggles the panel with an animation and stores the expanded flag on the bean, so
 * the next getView restores it; dataChange swaps the backing list and triggers a redraw.
 */
package com.pelvinex.tcar.frame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.order.OrderTargetsBean;
import com.pelvinex.tcar.frame.SecondFragment;
import com.pelvinex.tcar.image.ImagePagerActivity;
import com.pelvinex.tcar.util.ImageLoader;
import com.pelvinex.tcar.util.StringUtils;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, load the slide animations and start the image viewer activity.
	 */
	private Context mContext;
	/**
	 * Read by position in getView and written back to by the row click handler through remove and
	 * add, so the list passed in must support both operations or the toggle throws
	 * UnsupportedOperationException.
	 */
	private List<OrderTargetsBean> orderTargetsBeans;
	/**
	 * Obtained once in the constructor from ImageLoader.getInstance and used for the washer photo
	 * and every before and after photo.
	 */
	private ImageLoader imageLoader;

	/**
	 * A fresh holder is created for every getView call and set as the row's tag; the row click
	 * handler reaches the arrow view through it after getView returns.
	 */
	private static class ViewHolder {
		ImageView myorder_head;
		ImageView wash_before_image1;
		ImageView wash_before_image2;
		ImageView wash_before_image3;
		ImageView wash_before_image4;

		ImageView wash_after_image1;
		ImageView wash_after_image2;
		ImageView wash_after_image3;
		ImageView wash_after_image4;

		RatingBar engineer_list_item_rating;
		TextView myorder_item_name;
		TextView order_number;
		TextView myorder_item_complete_time;
		View myorder_item_complete_arrow;
		TextView order_item_comment;
		TextView myorder_item_commit_time;
	}

	/**
	 * A null list is accepted; getCount then reports zero rows, so getView is not asked for any
	 * position.
	 */
	public OrderAdapter(Context context, List<OrderTargetsBean> orderTargetsBeans) {
		mContext = context;
		this.orderTargetsBeans = orderTargetsBeans;
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The bean is captured as final because the click handlers below read and update it after
		// getView has returned.
		final OrderTargetsBean orderTargetsBean = orderTargetsBeans.get(position);
		final ViewHolder viewHolder = new ViewHolder();

		View view;
		// Written as WASH_COMMIT.equals(...) so that a null status falls through to the complete
		// layout instead of throwing.
		if (SecondFragment.WASH_COMMIT.equals(orderTargetsBean.getWash_status())) {
			// The commit layout needs only the order code and the creation time, so no images,
			// listeners or animations are set up for it.
			view = LayoutInflater.from(mContext).inflate(R.layout.myorder_item_commit, null);

			view.setTag(viewHolder);

			viewHolder.order_number = (TextView) view.findViewById(R.id.order_number);
			viewHolder.order_number.setText(orderTargetsBean.getCode());

			viewHolder.myorder_item_commit_time = (TextView) view.findViewById(R.id.myorder_item_commit_time);
			viewHolder.myorder_item_commit_time.setText(orderTargetsBean.getCreate_time());

		} else {
			// Every other status, including null, uses the complete layout with the full details
			// and the expandable panel.
			view = LayoutInflater.from(mContext).inflate(R.layout.myorder_item_complete, null);

			view.setTag(viewHolder);

			viewHolder.myorder_item_complete_arrow = view.findViewById(R.id.myorder_item_complete_arrow);

			viewHolder.order_item_comment = (TextView) view.findViewById(R.id.order_item_comment);
			viewHolder.order_number = (TextView) view.findViewById(R.id.order_number);
			viewHolder.order_number.setText(orderTargetsBean.getCode());

			viewHolder.myorder_item_complete_time = (TextView) view.findViewById(R.id.myorder_item_complete_time);
			viewHolder.myorder_item_complete_time.setText(orderTargetsBean.getCreate_time());

			viewHolder.myorder_item_name = (TextView) view.findViewById(R.id.myorder_item_name);
			viewHolder.myorder_item_name.setText(orderTargetsBean.getWasher_cname());

			viewHolder.myorder_head = (ImageView) view.findViewById(R.id.myorder_head);
			imageLoader.DisplayImage(orderTargetsBean.getWasher_photo(), viewHolder.myorder_head);

			viewHolder.engineer_list_item_rating = (RatingBar) view.findViewById(R.id.engineer_list_item_rating);
			// Float.valueOf converts the bean's star value to the rating shown; for example, "4.5"
			// fills four and a half stars.
			viewHolder.engineer_list_item_rating.setRating(Float.valueOf(orderTargetsBean.getStar()));

			// The comment view is removed from layout when StringUtils.isEmpty reports no comment,
			// so an empty comment leaves no blank line.
			if(!StringUtils.isEmpty(orderTargetsBean.getComment())){
				viewHolder.order_item_comment.setVisibility(View.VISIBLE);
			}else{
				viewHolder.order_item_comment.setVisibility(View.GONE);
			}
			viewHolder.order_item_comment.setText(orderTargetsBean.getComment());
			
			viewHolder.wash_before_image1 = (ImageView) view.findViewById(R.id.wash_before_image1);
			viewHolder.wash_before_image2 = (ImageView) view.findViewById(R.id.wash_before_image2);
			viewHolder.wash_before_image3 = (ImageView) view.findViewById(R.id.wash_before_image3);
			viewHolder.wash_before_image4 = (ImageView) view.findViewById(R.id.wash_before_image4);

			viewHolder.wash_after_image1 = (ImageView) view.findViewById(R.id.wash_after_image1);
			viewHolder.wash_after_image2 = (ImageView) view.findViewById(R.id.wash_after_image2);
			viewHolder.wash_after_image3 = (ImageView) view.findViewById(R.id.wash_after_image3);
			viewHolder.wash_after_image4 = (ImageView) view.findViewById(R.id.wash_after_image4);

			// Photo URLs arrive as one comma-separated string. For example, "a,b,c" splits into
			// three entries, so only the first three views get a listener and an image, and the
			// fourth keeps what the layout inflated. A split longer than four matches none of the
			// branches, so no before photo is bound. Each listener receives the whole array plus
			// its own index, so the viewer can page through the group starting at the tapped
			// photo.
			String[] beforeUrls = orderTargetsBean.getPhoto_before().split(",");
			if (beforeUrls.length == 4) {
				viewHolder.wash_before_image1.setOnClickListener(new MyOnClickListener(0,beforeUrls));
				viewHolder.wash_before_image2.setOnClickListener(new MyOnClickListener(1,beforeUrls));
				viewHolder.wash_before_image3.setOnClickListener(new MyOnClickListener(2,beforeUrls));
				viewHolder.wash_before_image4.setOnClickListener(new MyOnClickListener(3,beforeUrls));
				imageLoader.DisplayImage(beforeUrls[0], viewHolder.wash_before_image1);
				imageLoader.DisplayImage(beforeUrls[1], viewHolder.wash_before_image2);
				imageLoader.DisplayImage(beforeUrls[2], viewHolder.wash_before_image3);
				imageLoader.DisplayImage(beforeUrls[3], viewHolder.wash_before_image4);
			}
			if (beforeUrls.length == 3) {
				viewHolder.wash_before_image1.setOnClickListener(new MyOnClickListener(0,beforeUrls));
				viewHolder.wash_before_image2.setOnClickListener(new MyOnClickListener(1,beforeUrls));
				viewHolder.wash_before_image3.setOnClickListener(new MyOnClickListener(2,beforeUrls));
				imageLoader.DisplayImage(beforeUrls[0], viewHolder.wash_before_image1);
				imageLoader.DisplayImage(beforeUrls[1], viewHolder.wash_before_image2);
				imageLoader.DisplayImage(beforeUrls[2], viewHolder.wash_before_image3);
			}
			if (beforeUrls.length == 2) {
				viewHolder.wash_before_image1.setOnClickListener(new MyOnClickListener(0,beforeUrls));
				viewHolder.wash_before_image2.setOnClickListener(new MyOnClickListener(1,beforeUrls));
				imageLoader.DisplayImage(beforeUrls[0], viewHolder.wash_before_image1);
				imageLoader.DisplayImage(beforeUrls[1], viewHolder.wash_before_image2);
			}
			if (beforeUrls.length == 1) {
				viewHolder.wash_before_image1.setOnClickListener(new MyOnClickListener(0,beforeUrls));
				imageLoader.DisplayImage(beforeUrls[0], viewHolder.wash_before_image1);
			}

			// After photos follow the same one-to-four mapping as the before photos, using their
			// own array, so the viewer pages only within the after group.
			String[] afterUrls = orderTargetsBean.getPhoto_after().split(",");
			
			if (afterUrls.length == 4) {
				viewHolder.wash_after_image1.setOnClickListener(new MyOnClickListener(0,afterUrls));
				viewHolder.wash_after_image2.setOnClickListener(new MyOnClickListener(1,afterUrls));
				viewHolder.wash_after_image3.setOnClickListener(new MyOnClickListener(2,afterUrls));
				viewHolder.wash_after_image4.setOnClickListener(new MyOnClickListener(3,afterUrls));
				imageLoader.DisplayImage(afterUrls[0], viewHolder.wash_after_image1);
				imageLoader.DisplayImage(afterUrls[1], viewHolder.wash_after_image2);
				imageLoader.DisplayImage(afterUrls[2], viewHolder.wash_after_image3);
				imageLoader.DisplayImage(afterUrls[3], viewHolder.wash_after_image4);
			}
			if (afterUrls.length == 3) {
				viewHolder.wash_after_image1.setOnClickListener(new MyOnClickListener(0,afterUrls));
				viewHolder.wash_after_image2.setOnClickListener(new MyOnClickListener(1,afterUrls));
				viewHolder.wash_after_image3.setOnClickListener(new MyOnClickListener(2,afterUrls));
				imageLoader.DisplayImage(afterUrls[0], viewHolder.wash_after_image1);
				imageLoader.DisplayImage(afterUrls[1], viewHolder.wash_after_image2);
				imageLoader.DisplayImage(afterUrls[2], viewHolder.wash_after_image3);
			}
			if (afterUrls.length == 2) {
				viewHolder.wash_after_image1.setOnClickListener(new MyOnClickListener(0,afterUrls));
				viewHolder.wash_after_image2.setOnClickListener(new MyOnClickListener(1,afterUrls));
				imageLoader.DisplayImage(afterUrls[0], viewHolder.wash_after_image1);
				imageLoader.DisplayImage(afterUrls[1], viewHolder.wash_after_image2);
			}
			if (afterUrls.length == 1) {
				viewHolder.wash_after_image1.setOnClickListener(new MyOnClickListener(0,afterUrls));
				imageLoader.DisplayImage(afterUrls[0], viewHolder.wash_after_image1);
			}

			// The panel's visibility is reapplied from the bean's flag because every getView
			// builds a new row, and the expanded state would otherwise be lost on redraw.
			final LinearLayout myorder_item_complete_expend = (LinearLayout) view
					.findViewById(R.id.myorder_item_complete_expend);

			if (orderTargetsBean.isShowOrder()) {
				myorder_item_complete_expend.setVisibility(View.VISIBLE);
			} else {
				myorder_item_complete_expend.setVisibility(View.GONE);
			}

			// Clicking the item toggles the expanded details and stores the state in the bean
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// When collapsing, the panel is hidden and the arrow flipped only in
					// onAnimationEnd. Setting GONE before the exit animation would stop the panel
					// from drawing, and the slide-out would not be seen.
					if (orderTargetsBean.isShowOrder()) {
						Animation myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fragment_slide_right_exit);
						myAnimation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								myorder_item_complete_expend.setVisibility(View.GONE);
								viewHolder.myorder_item_complete_arrow.setBackgroundResource(R.drawable.down_arrow);
							}
						});
						myorder_item_complete_expend.startAnimation(myAnimation);
						// The flag is stored on the bean so that the row comes back collapsed when
						// the list is redrawn; position is the value captured when this row was
						// built.
						orderTargetsBean.setShowOrder(false);
						orderTargetsBeans.remove(position);
						orderTargetsBeans.add(position, orderTargetsBean);
					} else {
						// When expanding, the arrow and visibility change first so the enter
						// animation plays on a panel that is already visible.
						viewHolder.myorder_item_complete_arrow.setBackgroundResource(R.drawable.up_arrow);
						Animation myAnimation = AnimationUtils
								.loadAnimation(mContext, R.anim.fragment_slide_left_enter);
						myorder_item_complete_expend.setVisibility(View.VISIBLE);
						myorder_item_complete_expend.startAnimation(myAnimation);
						// Recording true here lets a redraw show this row expanded without
						// replaying the animation.
						orderTargetsBean.setShowOrder(true);
						orderTargetsBeans.remove(position);
						orderTargetsBeans.add(position, orderTargetsBean);
					}
				}
			});

		}
		return view;
	}

	/**
	 * Binds one photo view to its index within the URL array shared by its before or after group.
	 */
	public class MyOnClickListener implements View.OnClickListener{
		private int position;
		private String[] urls;
		public MyOnClickListener(int position,String[] urls){
			this.position=position;
			this.urls=urls;
		}
		@Override
		public void onClick(View v) {
			imageBrower(position, urls);
		}
		
	}
	/**
	 * Passes the full URL array under "image_urls" and the tapped index under "image_index", then
	 * starts ImagePagerActivity from the adapter's context.
	 */
	private void imageBrower(int position, String[] urls){
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);

	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return orderTargetsBeans == null ? 0 : orderTargetsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list has been set, instead of throwing.
		return orderTargetsBeans == null ? null : orderTargetsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed ahead
		// of a row.
		return position;
	}

	/**
	 * Replaces the list reference rather than copying it, so later row clicks write into the
	 * caller's new list. notifyDataSetChanged makes the list view call getCount and getView again.
	 */
	public void dataChange(List<OrderTargetsBean> orderTargetsBeans) {
		this.orderTargetsBeans = orderTargetsBeans;
		this.notifyDataSetChanged();
	}

}
