package com.obletia.doctor.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Each page is the given view itself, so the view is its own page key and isViewFromObject is an
 * identity check.
 */
public class ViewListPagerAdapter extends PagerAdapter {

	List<View> views;

	public ViewListPagerAdapter(List<View> views) {
		this.views = views;

	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(views.get(arg1));
	}

	@Override
	public int getCount() {
		if (views != null) {
			return views.size();
		}
		return 0;
	}

	/**
	 * Adds the page's view at child index 0. A view instantiated twice without being destroyed
	 * would be added twice.
	 */
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(views.get(arg1), 0);
		return views.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
