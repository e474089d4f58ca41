/*
 * Shows a set of report images as swipeable, zoomable pages. An intent extra holding
 * semicolon-separated image URLs is split into one report entry per URL. The pager adapter then
 * builds every page view up front: each is a PhotoView with a "current/total" label, and the pager
 * displays them. initViews fixes the order: parse the intent, set the action bar, then build and
 * attach the adapter. The page listener keeps currentPosition on the selected index.
 */
package com.obletia.doctor.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.TJUserReportListDtos;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.ViewPagerFixed;
import com.obletia.doctor.widget.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class KYReportShowAcitity extends BaseActivity {

	@SuppressLint("ResourceAsColor")
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);


	/**
	 * One entry per URL from showUrl; its size is both the page count and the denominator of each
	 * page label.
	 */
	private List<TJUserReportListDtos> reports = new ArrayList<TJUserReportListDtos>();
	private int currentPosition = 0;
	private ViewPagerFixed viewPager;
	private PhotoPagerAdapter pagerAdapter;
	/**
	 * Filled once in the adapter constructor and index-aligned with reports; instantiateItem and
	 * destroyItem add and remove these same View objects instead of creating new ones.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();

	private String showUrl = null;
	private String reportId ="";
	private String username ="";
	private String[] imageUrls ;

	private ImageView emptyView;

	private void parseIntent() {
		showUrl = getIntent().getStringExtra("showUrl");
		reportId = getIntent().getStringExtra("reportId");
		username = getIntent().getStringExtra("username");
		// Example: "a.jpg;;b.jpg" gives three entries, the middle one empty. String.split drops
		// trailing empty strings, so "a.jpg;" gives one.
		imageUrls = showUrl.split(";");
		// Clearing keeps the list from growing if the intent is parsed again.
		reports.clear();
		for (int i = 0; i < imageUrls.length; i++) {
			TJUserReportListDtos temp = new TJUserReportListDtos();
			temp.setPhotos(imageUrls[i]);
			reports.add(temp);
		}

	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override
		public void onPageScrollStateChanged(int state) {}
	};

	private ActionBar actionBar;

	private void setupActionBar() {
		actionBar = (ActionBar) this.findViewById(R.id.actionbar1);
		actionBar.setTitle(username + "的体检报告");
		actionBar.setBackAction(new ActionBar.Action() {

			@Override
			public void onAction(View view) {
				KYReportShowAcitity.this.finish();
			}

			@Override
			public int getIconRes() {
				return -1;
			}

		});
	}

	private View createPageView(int position, boolean ifFirst) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		RelativeLayout contain = new RelativeLayout(appContext);
		contain.setLayoutParams(params);

		PhotoView view = new PhotoView(KYReportShowAcitity.this);
		RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(photoParams);
		// Set before any load, so the page keeps this transparent colour when offline or when its
		// URL is empty, since those paths never touch the image again.
		view.setImageResource(R.color.translates);
		// All pages are built at once in the adapter constructor, so with no network this toast is
		// shown once per page at startup.
		if (NetworkUtils.isNetworkAvailable(KYReportShowAcitity.this)) {
			// Glide shows the thumbnail placeholder while loading and falls back to the
			// transparent colour on error.
			if (!StringUtils.isEmpty(reports.get(position).getPhotos()))
				ImageLoader.loadImageWithOptions(KYReportShowAcitity.this, reports.get(position).getPhotos(), view,new RequestOptions().placeholder(R.drawable.pic_tianjia_suolve).error(R.color.translates));
		} else {
			ToastUtils.showToast(KYReportShowAcitity.this, R.string.toast_please_open_network);
		}

		// The rule still applies because the same params object is passed to addView on the next
		// line.
		photoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contain.addView(view, photoParams);

		// page indicator ("current/total") at the bottom center
		RelativeLayout.LayoutParams dhParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout dh = new RelativeLayout(appContext);
		dhParams.setMargins(0, 0, 0, 10);
		dh.setLayoutParams(dhParams);
		dh.setBackgroundResource(R.drawable.bg_physical_browse);
		dhParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dhParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dh.setGravity(Gravity.CENTER);

		TextView tv = new TextView(appContext);
		// Example: the first of three pages reads "1/3".
		tv.setText((position + 1) + "/" + reports.size());
		tv.setTextColor(Color.WHITE);

		dh.addView(tv);
		contain.addView(dh);

		return contain;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses any loading dialog still showing when the activity leaves the screen.
		LoadingDialog.dismiss();
	}


	@Override
	protected void initViews() {
		setContentView(R.layout.act_zoom);
		emptyView = (ImageView) this.findViewById(R.id.iv_null);
		viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
		// Must run before the adapter is built, because the adapter constructor creates one page
		// per entry in reports.
		parseIntent();
		setupActionBar();
		
		pagerAdapter = new PhotoPagerAdapter(pageViews);
		viewPager.setOnPageChangeListener(pageChangeListener);

		viewPager.setAdapter(pagerAdapter);

		// currentPosition is still 0 here, so the first image is shown.
		viewPager.setCurrentItem(currentPosition);
	}

	/**
	 * Serves the pre-built pageViews, so page count and page content both follow reports.
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		private List<View> views = new ArrayList<View>();

		public PhotoPagerAdapter(List<View> views) {
			this.views = views;

			int size = reports.size();

			for (int i = 0; i != size; i++) {
				pageViews.add(createPageView(i, true));
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Guards against removing an index that pageViews does not hold.
			if (pageViews.size() >= position + 1) {
				container.removeView(pageViews.get(position));
			}
		}

		@Override
		public int getCount() {
			return reports.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
			// and re-instantiate it.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}
	}

	
	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {}

}
