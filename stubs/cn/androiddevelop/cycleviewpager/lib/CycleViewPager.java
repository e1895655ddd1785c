// Stand-in for the CycleViewPager library, which no registry serves: a Fragment that pages through
// image views in a loop, with indicator dots and timed turning.
package cn.androiddevelop.cycleviewpager.lib;

import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvinex.tcar.bean.ADInfo;

import java.util.List;

/** 图片轮播。循环时views首尾各多一张：最后一张在前，第一张在后 */
public class CycleViewPager extends Fragment {

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private ViewPager pager;
	private LinearLayout indicator;
	private List<ImageView> views;
	private List<ADInfo> infos;
	private ImageCycleViewListener listener;
	private boolean cycle, wheel, center;
	private int time = 5000, state;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable fix = () -> { if (state != ViewPager.SCROLL_STATE_DRAGGING) edge(); };
	private final Runnable next = () -> {
		edge();
		int i = pager.getCurrentItem() + 1;
		pager.setCurrentItem(cycle ? i : i % views.size());
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		pager = new ViewPager(getActivity());
		root.addView(pager);
		indicator = new LinearLayout(getActivity());
		indicator.setPadding(10, 10, 10, 10);
		root.addView(indicator);
		placeIndicator();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(real(position));
				handler.removeCallbacks(fix);
				handler.postDelayed(fix, state == ViewPager.SCROLL_STATE_IDLE ? 0 : 600);
				startWheel();
			}

			@Override
			public void onPageScrollStateChanged(int s) {
				if ((state = s) == ViewPager.SCROLL_STATE_IDLE) edge();
			}
		});
		if (views != null) bind();
		return root;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
		this.views = views;
		this.infos = infos;
		this.listener = listener;
		if (pager != null) bind();
	}

	public void setWheel(boolean wheel) {
		this.wheel = wheel;
		startWheel();
	}

	public void setTime(int time) {
		this.time = time;
		startWheel();
	}

	public void setIndicatorCenter() {
		center = true;
		if (indicator != null) placeIndicator();
	}

	@Override
	public void onResume() {
		super.onResume();
		startWheel();
	}

	@Override
	public void onPause() {
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	private void bind() {
		pager.setAdapter(new PagerAdapter() {
			public int getCount() { return views.size(); }

			public boolean isViewFromObject(View view, Object object) { return view == object; }

			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
		});
		int d = (int) (8 * getResources().getDisplayMetrics().density);
		indicator.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(d, d);
			lp.setMargins(d / 2, 0, d / 2, 0);
			indicator.addView(new View(getActivity()), lp);
		}
		for (int i = 0; i < views.size(); i++) {
			int index = real(i);
			views.get(i).setOnClickListener(v -> listener.onImageClick(infos.get(index), index, v));
		}
		pager.setCurrentItem(cycle ? 1 : 0, false);
		showDot(real(pager.getCurrentItem()));
		startWheel();
	}

	/** 停在首尾多出的那页时，无动画跳到对应的真实页(滑动结束时，或选中后600ms) */
	private void edge() {
		int i = pager.getCurrentItem(), n = views.size();
		if (cycle && (i == 0 || i == n - 1)) pager.setCurrentItem(i == 0 ? n - 2 : 1, false);
	}

	private int real(int position) {
		int k = infos.size();
		return cycle ? (position - 1 + k) % k : position;
	}

	private void showDot(int index) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == index ? 0xFFFFFFFF : 0x80888888);
			indicator.getChildAt(i).setBackground(dot);
		}
	}

	private void placeIndicator() {
		indicator.setLayoutParams(new FrameLayout.LayoutParams(-2, -2,
				Gravity.BOTTOM | (center ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT)));
	}

	private void startWheel() {
		handler.removeCallbacks(next);
		if (wheel && isResumed() && pager != null && pager.getAdapter() != null) handler.postDelayed(next, time);
	}
}
