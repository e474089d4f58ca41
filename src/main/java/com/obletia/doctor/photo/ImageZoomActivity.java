/*
 * Full-screen pager for viewing and deleting images picked on AddCaseActivity. It reads the start
 * position and a key that chooses which of that screen's two adapters to use. It then works on
 * that adapter's imageList directly, so a delete here changes the list AddCaseActivity holds.
 * ImageZoomPagerAdapter builds every page up front through createPageView; each page holds a
 * Picasso-loaded image scaled by thumbnailTransform and a page counter. The page listener tracks
 * the shown position, which the delete dialog uses.
 */
package com.obletia.doctor.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.ui.AddCaseActivity;
import com.obletia.doctor.widget.ViewPagerFixed;
import com.obletia.doctor.widget.dialog.ConfirmDialog;
import com.obletia.doctor.widget.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.socialize.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageZoomActivity extends BaseActivity {

	private List<ImageItem> images = new ArrayList<>();
	private String sourceKey = "";//用key储存ImageList在AddCaseActivity的图片地址集合
	private ViewPagerFixed pager;
	private int currentPosition;
	private ImageZoomPagerAdapter pagerAdapter;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zoom);
		context = this;
		final ActionBar actionBar =  (ActionBar) findViewById(R.id.actionbar1);
		actionBar.setTitle("查看图片");
		actionBar.setBackAction(new ActionBar.ActionBarAction() {
			@Override
			public void performAction(View view) {
				actionBar.setDisplayBackAsUpEnabled(false);
				finish();
			}

			@Override
			public int getDrawable() {
				return -1;
			}
		});
		actionBar.setViewPlusVisibility(true);
		TextView textView = (TextView) findViewById(R.id.actionbar_plus);
		actionBar.setViewPlusActionText("删除");
		actionBar.setViewPlusAction(new ActionBar.ActionBarAction() {
			@Override
			public void performAction(View view) {
				showDeleteDialog();
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});
		// Must run before the adapter is built, because it sets images and currentPosition, which
		// the adapter and setCurrentItem use.
		loadImageList();


		pager = (ViewPagerFixed) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageListener);


		pagerAdapter = new ImageZoomPagerAdapter(images, context);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(currentPosition);


	}

	protected void showDeleteDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitleText("");
		dialog.setMessageText(getString(R.string.toast_delete));
		dialog.setCancelText(getString(R.string.toast_btn_cancel));
		dialog.setConfirmText(getString(R.string.toast_btn_confirm));
		dialog.show();

		dialog.setCancelClickListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onClick(ConfirmDialog source) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmClickListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onClick(ConfirmDialog source) {
				// With one image left, the shared list is emptied and the screen closes rather
				// than showing an empty pager.
				if (images.size() == 1) {
					clearImages();
					ImageZoomActivity.this.finish();
				}
				else {
					// Removes the item from the shared list and the prebuilt page at the same
					// index so the two stay aligned. POSITION_NONE from getItemPosition then makes
					// notifyDataSetChanged re-add the remaining pages.
					removeImage(currentPosition);
					pager.removeAllViews();
					pagerAdapter.removePage(currentPosition);
					pagerAdapter.notifyDataSetChanged();
				}
				dialog.dismiss();
			}
		});
	};

	private void loadImageList() {
		currentPosition = getIntent().getIntExtra("current_img_position", 0);
		sourceKey = getIntent().getStringExtra("witch_gridview");
		// Empties the initial list; when the key matches, it is then replaced by the adapter's
		// list.
		images.clear();
		if ("tige".equals(sourceKey)) {//判断是哪个GridView上的数据
			images = AddCaseActivity.tigeAdapter.imageList;
		}else if ("movie".equals(sourceKey)) {
			images = AddCaseActivity.movieAdapter.imageList;
		}
	}

	private void clearImages() {
		images.clear();
	}

	private void removeImage(int index) {
		// Bounds check: index 2 is removed only when the size is at least 3.
		if (index + 1 <= images.size()) {
			images.remove(index);
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Builds one page: a centered PhotoView that fills the page, plus a counter at the bottom
	 * center. The image comes from list at position, and the counter divides by the activity's
	 * images, which is the same list passed in by the adapter.
	 */
	private View createPageView(final int position, boolean showDelete, List<ImageItem> list) {

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout rl = new RelativeLayout(mContext);
		rl.setLayoutParams(lp);

		final PhotoView photoView = new PhotoView(this);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		photoView.setLayoutParams(lp3);
		photoView.setImageResource(R.color.translates);
		if (list != null) {
				Picasso.with(this).load(new File(list.get(position).imagePath)).transform(thumbnailTransform)
							.placeholder(R.drawable.pic_tianjia_suolve).into(photoView, new Callback() {
								@Override
								public void onSuccess() {
								}

								@Override
								public void onError() {
									// On a load failure, the view falls back to the same color
									// resource it was given before loading.
									photoView.setImageResource(R.color.translates);
								}
							});

		}
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(photoView, lp3);
		
		//显示图片页数
		lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout pagePicRl = new RelativeLayout(mContext);
		lp3.setMargins(0, 0, 0, 10);
		pagePicRl.setLayoutParams(lp3);
		pagePicRl.setBackgroundResource(R.drawable.bg_physical_browse);
		lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pagePicRl.setGravity(Gravity.CENTER);

		TextView tv = new TextView(mContext);
		// position + 1 is added as numbers before the string concatenation, so page 0 of 3 reads
		// 1/3.
		tv.setText(position + 1 + "/" + images.size());
		tv.setTextColor(Color.WHITE);
		pagePicRl.addView(tv);
		rl.addView(pagePicRl);
		
		
		return rl;
	}


	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {


		@Override
		public void onPageSelected(int position) {
			// Kept for the delete dialog, which removes the page at this index.
			currentPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	class ImageZoomPagerAdapter extends PagerAdapter{

		private ArrayList<View> pageViews = new ArrayList<>();
		private BitmapUtils bitmapUtils;
		private List<ImageItem> images = new ArrayList<>();
		private Picasso picasso;

		public ImageZoomPagerAdapter(List<ImageItem> images, Context context) {
			this.images = images;
			// Builds one page per image here, so instantiateItem only attaches a view that already
			// exists.
			int size = images.size();
			for (int i = 0; i != size; i ++) {
				View pageView;
				ImageView imageView = new ImageView(ImageZoomActivity.this);
				pageView = (View) createPageView(i, true, images);
				pageViews.add(pageView);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells ViewPager that every page has changed, so after a delete it
			// removes and re-adds pages from pageViews.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View v = pageViews.get(position);
			((ViewPager)container).addView(v);
			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object instance) {
			// Skips positions past the end of pageViews; for example, position 3 with 3 views does
			// nothing.
			if (pageViews.size() >= position + 1) {
				((ViewPager)container).removeView(pageViews.get(position));
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;

		}

		@Override
		public int getCount() {
			// The count comes from the image list, not from pageViews, so a delete must shrink
			// both to keep them in step.
			return images.size();
		}

		public void removePage(int index) {
			if (index + 1 <= pageViews.size()) {
				pageViews.remove(index);
			}
		}
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

	}
	Transformation thumbnailTransform = new Transformation() {
		@Override
		public Bitmap transform(Bitmap source) {

			// Scales every loaded bitmap to 300 pixels wide and keeps its aspect ratio. Example:
			// 1200x900 gives a ratio of 0.75, so the result is 300x225.
			int targetWidth = 300;

			double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
			int targetHeight = (int) (targetWidth * aspectRatio);
			Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
			// Picasso expects the source to be recycled when a new bitmap is returned, but
			// recycling a source that came back unchanged would destroy the result.
			if (result != source) {
				// Same bitmap is returned if sizes are the same
				source.recycle();
			}

			return result;
		}

		@Override
		public String key() {
			// Picasso builds this key into its cache key, so transforms with the same key share
			// cached results.
			return "transformation desiredWidth";
		}
	};



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
