/*
 * Lists the user's wash orders in a pull-to-refresh list and, when a loaded order still awaits a
 * comment, opens a dimmed popup where the user rates it and leaves a comment. Both network jobs go
 * through doHandlerTask with a task id, and onBeforeTask, onTask, onAfterTaskGetBean and
 * onAfterTaskAction each branch on that id to build the request, parse the JSON and update the
 * views. The popup's commit button stores rating and comment in fields before starting the comment
 * task, because onTask and onAfterTaskAction read them from there. Photo thumbnails in the popup
 * open a full-screen pager through MyOnClickListener.
 */
package com.pelvinex.tcar.frame;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.NoDataJsonBaseBean;
import com.pelvinex.tcar.bean.order.OrderDataBean;
import com.pelvinex.tcar.bean.order.OrderTargetsBean;
import com.pelvinex.tcar.frame.adapter.OrderAdapter;
import com.pelvinex.tcar.frame.base.CommonBaseFragment;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.image.ImagePagerActivity;
import com.pelvinex.tcar.util.ImageLoader;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.ToastUtil;
import com.pelvinex.tcar.util.Utils;

import java.util.List;

public class SecondFragment extends CommonBaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Wash status strings compared with getWash_status; only WASH_NEED_COMMENT is checked here, to
	 * pick the order for the rating popup.
	 */
	public static final String WASH_COMMIT = "0";
	public static final String WASH_NEED_COMMENT = "1";// 待评价
	public static final String WASH_COMPLETE = "2";// 完成
	/**
	 * Task id for loading the order list, used both on first display and on pull-to-refresh.
	 */
	public static final int GET_MY_ORDER_CODE = 3010;
	protected ListView myorder_list;
	private View orderView;
	private OrderDataBean orderDataBean;
	/**
	 * Null until the first list load assigns it, so initView hands the adapter null and dataChange
	 * supplies the real list later.
	 */
	private List<OrderTargetsBean> orderTargetsBeans;
	private OrderAdapter orderAdapter;
	private PopupWindow popupWindow;
	private TextView nodata_text;
	private ImageLoader imageLoader;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Task id for sending a star rating and comment for showOrderTargetsBean.
	 */
	public static final int ORDER_COMMENT_CODE = 3022;
	/**
	 * Set by the popup's commit button just before the comment task starts; onTask sends it and
	 * onAfterTaskAction copies it into the order.
	 */
	private float rating;
	/**
	 * Chosen again on every list load and may become null when no order awaits a comment.
	 */
	private OrderTargetsBean showOrderTargetsBean;
	private String comment; 

	@Override
	public int setLayoutId() {
		return R.layout.activity_base;
	}

	@Override
	protected void kitcatSet() {

	}

	@Override
	public void initView() {
		// The order layout is added into normal_page from the base fragment, and every later
		// findViewById searches this inflated view.
		orderView = View.inflate(context, R.layout.activity_myorder, null);
		normal_page.addView(orderView);
		myorder_list = (ListView) orderView.findViewById(R.id.myorder_list);
		orderAdapter = new OrderAdapter(context, orderTargetsBeans);
		// The animation wrapper needs the list reference to animate rows, so setAbsListView is
		// called before the wrapper becomes the list's adapter.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(orderAdapter);
		swingBottomInAnimationAdapter.setAbsListView(myorder_list);
		myorder_list.setAdapter(swingBottomInAnimationAdapter);
		nodata_text = (TextView) orderView.findViewById(R.id.nodata_text);
		initRefresh();
	}
	
	private void initRefresh(){
		mSwipeLayout = (SwipeRefreshLayout) orderView.findViewById(R.id.id_swipe_ly);
		/**
		 * 设置刷新监听
		 */
		mSwipeLayout.setOnRefreshListener(this);
		/**
		 * 设置刷新的图标颜色
		 */
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}
	@Override
	public void initDataAfter() {
		// The first load uses the same task as a swipe refresh.
		doHandlerTask(GET_MY_ORDER_CODE);
	}

	@Override
	public void initDataBefore() {
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public void setViewAction() {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDlg) {
		// Only the comment submit shows a progress dialog; onAfterTaskGetBean dismisses it.
		if (ORDER_COMMENT_CODE == taskId) {
			Utils.showProgressDialog(context);
		}
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg, Object... args) throws Exception {
		HttpArgs httpArgs = new HttpArgs();
		if (GET_MY_ORDER_CODE == taskId) {
			// "r" selects the server route; the list route needs only the user id.
			httpArgs.put("r", "user/targetlist");
			httpArgs.put("user_id", DB.getUserId(context));
		} else if (ORDER_COMMENT_CODE == taskId) {
			httpArgs.put("r", "user/comment");
			httpArgs.put("indent_id", showOrderTargetsBean.getIndent_id());
			// Concatenating the float sends, for example, a rating of 4 as the string "4.0".
			httpArgs.put("star", rating+"");
			// Only the request gets the trimmed text; onAfterTaskAction stores the untrimmed
			// comment in the local order.
			httpArgs.put("comment", comment.trim());
		}
		return NetAide.getJsonByPara(httpArgs);
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String result, int taskId) {
		// A task id other than the two handled returns null.
		JsonBaseBean jsonBaseBean = null;
		if (GET_MY_ORDER_CODE == taskId) {
			// 取消空白页,显示正常view
			showNormalView();
			// Stops the swipe spinner whether the load came from initDataAfter or from a pull.
			mSwipeLayout.setRefreshing(false);// 关闭刷新
			orderDataBean = JsonUtils.getJsonBean(context, result, OrderDataBean.class);
			jsonBaseBean = orderDataBean;
		} else if (ORDER_COMMENT_CODE == taskId) {
			Utils.dismissDialog();
			jsonBaseBean = JsonUtils.getJsonBean(context, result, NoDataJsonBaseBean.class);
		}
		return jsonBaseBean;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		if (GET_MY_ORDER_CODE == taskId) {
			// The popup order is picked again from this fresh list, so an order commented on
			// elsewhere no longer triggers the popup.
			orderTargetsBeans = orderDataBean.getData().getTargets();
			showOrderTargetsBean = getShowOrderTargetsBean();
			orderAdapter.dataChange(orderTargetsBeans);
			if (showOrderTargetsBean != null) {
				// The one-second delay lets the list draw before the window dims. This runs on
				// every load, so each refresh that still finds an order awaiting comment schedules
				// the popup again; showPopupWindow closes the one before.
				popupHandler.sendEmptyMessageDelayed(0, 1000);
			}
			// An empty list shows the no-data text instead of leaving a blank screen.
			if (orderTargetsBeans.size() == 0) {
				nodata_text.setVisibility(View.VISIBLE);
			} else {
				nodata_text.setVisibility(View.GONE);
			}
		}else if(ORDER_COMMENT_CODE == taskId){
			// showOrderTargetsBean is an element of orderTargetsBeans, so patching it and calling
			// dataChange shows the new rating without reloading. Dismissing the popup also
			// restores the window's opacity through its dismiss listener.
			showOrderTargetsBean.setStar(rating+"");
			showOrderTargetsBean.setComment(comment);
			orderAdapter.dataChange(orderTargetsBeans);
			popupWindow.dismiss();
		}
	}

	/**
	 * Returns the first order in list order whose status is WASH_NEED_COMMENT, or null for an
	 * empty list or no match; with statuses "2", "1", "1" it returns the second order.
	 */
	private OrderTargetsBean getShowOrderTargetsBean() {
		OrderTargetsBean otb = null;
		for (OrderTargetsBean orderTargetsBean : orderTargetsBeans) {
			if (SecondFragment.WASH_NEED_COMMENT.equals(orderTargetsBean.getWash_status())) {
				otb = orderTargetsBean;
				break;
			}
		}
		return otb;
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDlg, Exception e) {

	}
	
	/**
	 * Message 0 is the only one acted on: onAfterTaskAction posts it with a delay and
	 * onDestroyView removes it.
	 */
	private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showPopupWindow(orderView);
				break;

			default:
				break;
			}
		}
	};
	 /**
	  * 设置窗口的背景透明度
	  * @param bgAlpha
	  */
    public void backgroundAlpha(float bgAlpha)
    {
        // Dims or restores the whole activity window behind the popup: 0.3 while it shows, 1 when
        // it is dismissed.
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }
    
	/**
	 * 显示弹出窗口
	 */
	private void showPopupWindow(View parent) {
		// A window still open from an earlier load is closed; the field keeps only the newest.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		// The window is dimmed before the popup is built and shown, and the dismiss listener set
		// below undoes this.
		backgroundAlpha(0.3f);
		View contentView = LayoutInflater.from(context).inflate(R.layout.order_popup_window, null);
		final EditText order_pop_comment = (EditText) contentView.findViewById(R.id.order_pop_comment);
		TextView order_popup_window_time = (TextView) contentView.findViewById(R.id.order_popup_window_time);
		ImageView myorder_head = (ImageView) contentView.findViewById(R.id.myorder_head);
		TextView myorder_item_name = (TextView) contentView.findViewById(R.id.myorder_item_name);
		ImageView wash_before_image1 = (ImageView) contentView.findViewById(R.id.wash_before_image1);// 洗车前图片
		ImageView wash_before_image2 = (ImageView) contentView.findViewById(R.id.wash_before_image2);
		ImageView wash_before_image3 = (ImageView) contentView.findViewById(R.id.wash_before_image3);
		ImageView wash_before_image4 = (ImageView) contentView.findViewById(R.id.wash_before_image4);
		ImageView wash_after_image1 = (ImageView) contentView.findViewById(R.id.wash_after_image1);// 洗车后图片
		ImageView wash_after_image2 = (ImageView) contentView.findViewById(R.id.wash_after_image2);
		ImageView wash_after_image3 = (ImageView) contentView.findViewById(R.id.wash_after_image3);
		ImageView wash_after_image4 = (ImageView) contentView.findViewById(R.id.wash_after_image4);
		final RatingBar engineer_list_item_rating = (RatingBar) contentView.findViewById(R.id.engineer_list_item_rating);
		order_popup_window_time.setText(showOrderTargetsBean.getWash_time());
		myorder_item_name.setText(showOrderTargetsBean.getWasher_cname());
		imageLoader.DisplayImage(showOrderTargetsBean.getWasher_photo(), myorder_head);
		// One to four comma-separated URLs fill that many slots from the first; "a,b,c" gives
		// length 3, filling slots 1 to 3 with indexes 0 to 2. Any other count matches no branch
		// and leaves every slot blank. Each listener gets the whole array so the pager can swipe
		// through all the photos.
		String[] beforeUrls = showOrderTargetsBean.getPhoto_before().split(",");
		if (beforeUrls.length == 4) {
			wash_before_image1.setOnClickListener(new MyOnClickListener(0, beforeUrls));
			wash_before_image2.setOnClickListener(new MyOnClickListener(1, beforeUrls));
			wash_before_image3.setOnClickListener(new MyOnClickListener(2, beforeUrls));
			wash_before_image4.setOnClickListener(new MyOnClickListener(3, beforeUrls));
			imageLoader.DisplayImage(beforeUrls[0], wash_before_image1);
			imageLoader.DisplayImage(beforeUrls[1], wash_before_image2);
			imageLoader.DisplayImage(beforeUrls[2], wash_before_image3);
			imageLoader.DisplayImage(beforeUrls[3], wash_before_image4);
		}
		if (beforeUrls.length == 3) {
			wash_before_image1.setOnClickListener(new MyOnClickListener(0, beforeUrls));
			wash_before_image2.setOnClickListener(new MyOnClickListener(1, beforeUrls));
			wash_before_image3.setOnClickListener(new MyOnClickListener(2, beforeUrls));
			imageLoader.DisplayImage(beforeUrls[0], wash_before_image1);
			imageLoader.DisplayImage(beforeUrls[1], wash_before_image2);
			imageLoader.DisplayImage(beforeUrls[2], wash_before_image3);
		}
		if (beforeUrls.length == 2) {
			wash_before_image1.setOnClickListener(new MyOnClickListener(0, beforeUrls));
			wash_before_image2.setOnClickListener(new MyOnClickListener(1, beforeUrls));
			imageLoader.DisplayImage(beforeUrls[0], wash_before_image1);
			imageLoader.DisplayImage(beforeUrls[1], wash_before_image2);
		}
		if (beforeUrls.length == 1) {
			wash_before_image1.setOnClickListener(new MyOnClickListener(0, beforeUrls));
			imageLoader.DisplayImage(beforeUrls[0], wash_before_image1);
		}
		// After-wash photos follow the same one-to-four rule as the before photos.
		String[] afterUrls = showOrderTargetsBean.getPhoto_after().split(",");
		if (afterUrls.length == 4) {
			wash_after_image1.setOnClickListener(new MyOnClickListener(0, afterUrls));
			wash_after_image2.setOnClickListener(new MyOnClickListener(1, afterUrls));
			wash_after_image3.setOnClickListener(new MyOnClickListener(2, afterUrls));
			wash_after_image4.setOnClickListener(new MyOnClickListener(3, afterUrls));
			imageLoader.DisplayImage(afterUrls[0], wash_after_image1);
			imageLoader.DisplayImage(afterUrls[1], wash_after_image2);
			imageLoader.DisplayImage(afterUrls[2], wash_after_image3);
			imageLoader.DisplayImage(afterUrls[3], wash_after_image4);
		}
		if (afterUrls.length == 3) {
			wash_after_image1.setOnClickListener(new MyOnClickListener(0, afterUrls));
			wash_after_image2.setOnClickListener(new MyOnClickListener(1, afterUrls));
			wash_after_image3.setOnClickListener(new MyOnClickListener(2, afterUrls));
			imageLoader.DisplayImage(afterUrls[0], wash_after_image1);
			imageLoader.DisplayImage(afterUrls[1], wash_after_image2);
			imageLoader.DisplayImage(afterUrls[2], wash_after_image3);
		}
		if (afterUrls.length == 2) {
			wash_after_image1.setOnClickListener(new MyOnClickListener(0, afterUrls));
			wash_after_image2.setOnClickListener(new MyOnClickListener(1, afterUrls));
			imageLoader.DisplayImage(afterUrls[0], wash_after_image1);
			imageLoader.DisplayImage(afterUrls[1], wash_after_image2);
		}
		if (afterUrls.length == 1) {
			wash_after_image1.setOnClickListener(new MyOnClickListener(0, afterUrls));
			imageLoader.DisplayImage(afterUrls[0], wash_after_image1);
		}

		Button order_popup_commit = (Button) contentView.findViewById(R.id.order_popup_commit);
		// 设置PopupWindow的View
		popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow弹出窗体的动画效果
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// 设置PopupWindow可点击
		popupWindow.setTouchable(true);
		// 设置PopupWindow可触摸
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// The popup resizes when the soft keyboard opens, which keeps the comment field and the
		// button above it.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Runs on every dismissal, both after a successful comment and when showPopupWindow closes
		// an older popup, so the window never stays dimmed.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// The ripple background is applied only from KitKat up; older devices keep the layout's
		// own background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			order_popup_commit.setBackgroundResource(R.drawable.black_ripple_bg);
		}
		order_popup_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A rating of zero blocks sending and shows a toast; otherwise the rating and the
				// raw comment are saved to fields, where onTask reads them.
				rating = engineer_list_item_rating.getRating();
				if(rating > 0){
					comment = order_pop_comment.getText().toString();
					doHandlerTask(ORDER_COMMENT_CODE);
				}else{
					ToastUtil.showShortToast(context, "请选择星级评分" );
				}
			}
		});
		// 设置好参数之后再show
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Remembers one thumbnail's index and its group's full URL array, so a tap opens the pager at
	 * that photo.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int position;
		private String[] urls;

		public MyOnClickListener(int position, String[] urls) {
			this.position = position;
			this.urls = urls;
		}

		@Override
		public void onClick(View v) {
			imageBrower(position, urls);
		}
	}

	private void imageBrower(int position, String[] urls) {
		// The pager receives every URL and the starting index; tapping the third before-photo
		// passes index 2.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// 图片url,String 类型数组
		intent.putExtra("image_urls", urls);
		// 查看第index张图片
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		// A rating window still waiting for its delay would have no screen to show on.
		popupHandler.removeMessages(0);
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		// A pull reruns the list load, and onAfterTaskGetBean stops the spinner when the result
		// arrives.
		doHandlerTask(GET_MY_ORDER_CODE);
	}
}
