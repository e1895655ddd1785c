/*
 * Shows a swipeable full-screen gallery built in code. onCreate reads the url array from the
 * intent and wraps a ViewPager around an adapter that makes one ImageView per url and has the
 * shared ImageLoader fill it. It then jumps to the requested page.
 */
package com.pelvinex.tcar.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvinex.tcar.util.ImageLoader;

/**
 * 图片浏览: one page per url in "image_urls", opened at "image_index".
 */
public class ImagePagerActivity extends Activity {
	private static final int PAGER_ID = 0x1001;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the extra is missing; getCount then reports zero pages.
		urls = getIntent().getStringArrayExtra("image_urls");
		ViewPager pager = new ViewPager(this);
		pager.setId(PAGER_ID);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls == null ? 0 : urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImagePagerActivity.this);
				ImageLoader.getInstance(ImagePagerActivity.this).DisplayImage(urls[position], iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// ViewPager clamps the index to the page range, so index 7 with 3 urls opens page 2.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		setContentView(pager);
	}
}
