/*
 * Pages through a caller-supplied list of prebuilt views. The view at a position is added to the
 * ViewPager when that page is created and removed when it is destroyed. Each page's key object is
 * the view itself, so isViewFromObject matches by identity.
 */
package com.obletia.doctor.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

	List<View> views;

	public ViewListPagerAdapter(List<View> views) {
		this.views = views;

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		if (views != null) {
			return views.size();
		}
		return 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
