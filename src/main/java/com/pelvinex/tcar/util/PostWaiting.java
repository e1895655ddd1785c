/*
 * Shows a centred progress popup over an activity and dims that activity's window while the popup
 * is up. A listener restores full opacity when the popup closes. The popup is kept in one static
 * field shared by all callers, so dismiss closes whichever popup was shown last.
 */
package com.pelvinex.tcar.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pelvinex.tcar.R;

public class PostWaiting {
	/**
	 * Holds only the most recently shown window; showing a new one first dismisses the one before.
	 */
	public static PopupWindow popupWindow;

	public static void dismiss(){
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
	}
	public static void showPopupWindow(final Context context, View parent) {
		// The context must be an Activity, since the cast fails otherwise and the dimming needs
		// its window.
		final Activity activity = (Activity) context;
		dismiss();
		backgroundAlpha(activity, 0.3f);
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.progressing, null);

		// The true flag makes the popup focusable, so it takes key events such as back.
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		popupWindow.setTouchable(true); // 设置popupwindow可点击
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// 设置好参数之后再show
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				// Undimming here covers every way the popup closes, including the static dismiss
				// method.
				backgroundAlpha(activity, 1);
			}
		});
		popupWindow.showAtLocation(parent, Gravity.CENTER,0, 0);
	}


	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public static void backgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Window alpha runs from 0 to 1; the 0.3 used while waiting leaves the activity at 30%
		// opacity.
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}
}
