/*
 * Gives a view press feedback. A click shrinks the view to 0.9 scale about its centre over 200 ms,
 * and the end of that starts a 100 ms return to full size. Only when that ends is afterAnimtion
 * called with the view. Subclasses put their click action in afterAnimtion, so it runs about 300
 * ms after the tap.
 */
package com.pelvinex.tcar.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

//按下变小的按钮效果
public abstract class ClickXiaoGuo implements View.OnClickListener {
	Float normalScale = 1f;
	Float pressedScale = 0.9f;

	Animation scaleAnimation_down = new ScaleAnimation(normalScale, pressedScale, normalScale,
			pressedScale, Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
	Animation scaleAnimation_up = new ScaleAnimation(pressedScale, normalScale, pressedScale,
			normalScale, Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
	View view;
	public abstract void afterAnimtion(View v);
	public ClickXiaoGuo(View v) {
		this.view = v;
		// Registering here replaces any click listener the view already had.
		v.setOnClickListener(this);

		scaleAnimation_down.setDuration(200);
		// With fill-after off, the view returns to its layout size when each animation ends.
		scaleAnimation_down.setFillAfter(false);
		scaleAnimation_down.setAnimationListener(new DownListener());
		scaleAnimation_up.setDuration(100);
		scaleAnimation_up.setFillAfter(false);
		scaleAnimation_up.setAnimationListener(new UpListener());

	}

	@Override
	public void onClick(View v) {
		v.startAnimation(scaleAnimation_down);

	}
	class DownListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Chaining here makes the up animation start only after the down animation has
			// finished.
			view.startAnimation(scaleAnimation_up);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	class UpListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation anim) {
			afterAnimtion(view);
		}

	}

}
