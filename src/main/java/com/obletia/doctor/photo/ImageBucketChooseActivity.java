/*
 * First step of picking photos. It lists image albums from ImageBucketHelper. A tap marks that
 * album selected and opens ImageChooseActivity with the album's images, its name and the image
 * limit. When that screen returns code 101 for request 668, the chosen images go into a result
 * intent for AddCaseActivity, and this screen finishes with the same code 101. The static instance
 * field holds the most recently initialised screen of this type.
 */
package com.obletia.doctor.photo;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obletia.doctor.R;
import com.obletia.doctor.adapter.ImageBucketAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.ui.AddCaseActivity;
import com.obletia.doctor.utils.ImageBucketHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageBucketChooseActivity extends BaseActivity {
	private ImageBucketAdapter adapter;
	/**
	 * Replaced by the helper's list in loadBuckets, and the adapter is built from that
	 * replacement, so loadBuckets must run before findViews.
	 */
	private List<ImageBucket> dataList = new ArrayList<>();
	private ImageBucketHelper helper;
	private List<ImageItem> extras = new ArrayList<>();
	public static ImageBucketChooseActivity instance;
	private int can_add_image_size;
	private ListView listview;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.act_image_bucket_choose);
		helper = ImageBucketHelper.getHelper(getApplicationContext());
		instance = this;
		loadBuckets();
		findViews();
	}

	private void loadBuckets() {
		dataList = helper.getImagesBucketList(true);
		// Defaults to 3 when the caller sent no limit; it is forwarded unchanged to the image
		// grid, which enforces it.
		can_add_image_size = getIntent().getIntExtra("can_add_image_size", 3);
	}

	private void findViews() {
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ImageBucketAdapter(this, dataList);
		listview.setAdapter(adapter);
		final ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle("选择相册");
		actionbar.setBackAction(new ActionBar.ActionBarAction() {
			@Override
			public void performAction(View view) {
				actionbar.setDisplayBackAsUpEnabled(false);
				finish();
			}

			@Override
			public int getDrawable() {
				return -1;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped album first so the list shows it selected, then hands that
				// album's images to the grid screen.
				selectBucket(position);
				Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
				// The cast requires the album's list to be serializable at runtime; otherwise it
				// throws ClassCastException.
				intent.putExtra("image_list", (Serializable) dataList.get(position).imageList);
				intent.putExtra("buck_name", dataList.get(position).bucketName);
				intent.putExtra("can_add_image_size", can_add_image_size);
				// Request code 668 is matched in onActivityResult.
				startActivityForResult(intent, 668);
			}
		});
	}

	private void selectBucket(int position) {
		// Sets every other album's flag to false, so at most one album is selected; an empty list
		// does nothing. Example: with 3 albums, position 1 gives false, true, false.
		int size = dataList.size();
		for (int i = 0; i != size; i ++) {
			if (i == position) {
				dataList.get(i).selected = true;
			}else {
				dataList.get(i).selected = false;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, and any result other than 101, are ignored, so backing out of the
		// grid leaves this screen open.
		switch (requestCode) {
			case 668:
				if (resultCode == 101) {
					Intent intent = new Intent(ImageBucketChooseActivity.this, AddCaseActivity.class);
					// This local shadows the dataList field and is replaced at once by the images
					// selected in the grid.
					List<ImageItem> dataList = new ArrayList<ImageItem>();
					dataList = (List<ImageItem>)data.getSerializableExtra("image_list");
					intent.putExtra("image_list", (Serializable)dataList);
					intent.putExtra("extra_image_list", new ArrayList(extras));
					Log.e("chooseExtra2",extras.size()+"");
					// Passes 101 upward so the caller sees the same success code the grid used.
					setResult(101, intent);
					finish();
				}
				break;
		}
	}
}
