/*
 * Second step of picking photos: shows one album's images in a grid and lets the user toggle
 * selections up to a limit passed by the caller. Selected items are kept in a LinkedHashMap keyed
 * by image id, so each id appears once and tap order is preserved. The confirm button shows the
 * current count. It returns the selected items to the album screen with result code 101.
 */
package com.obletia.doctor.photo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ImageChooseActivity extends BaseActivity {
	private GridView gridView;
	private ImageGridAdapter adapter;
	private Button finishBtn;
	private List<ImageItem> dataList = new ArrayList<>();
	private LinkedHashMap<String, ImageItem> extras = new LinkedHashMap<>();

	private String buckName;
	private TextView buckNameText;
	public static ImageChooseActivity instance;
	private int can_add_image_size;
	private List<ImageItem> unExtraList = new ArrayList<>();

	@Override
	protected void initView() {
		setContentView(R.layout.act_image_choose);
		instance = this;

		// The extra is null when no list was passed, so it is replaced with an empty list and the
		// adapter and taps never see null.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		if (dataList == null) {
			dataList = new ArrayList<>();
		}
		buckName = getIntent().getStringExtra("buck_name");
		if (TextUtils.isEmpty(buckName)) {
			// Placeholder title used when no album name was passed.
			buckName = "请选择";
		}
		// Same default of 3 as the album screen.
		can_add_image_size = getIntent().getIntExtra("can_add_image_size", 3);
		initActionBar();
		initListeners();
	}

	@Override
	public void onClick(View v) {

	}

	private void initActionBar() {

		final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("选择图片");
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
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(this, dataList);
		unExtraList.addAll(dataList);
		gridView.setAdapter(adapter);

		finishBtn = (Button) findViewById(R.id.finish_btn);
		buckNameText = (TextView) findViewById(R.id.textName);
		buckNameText.setText(buckName+"的相册");
		// Reads 确定(0) at first, since nothing is selected yet; every tap updates it.
		finishBtn.setText("确定(" + extras.size() + ")");
		adapter.notifyDataSetChanged();
	}

	protected void initListeners() {
		finishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ImageChooseActivity.this, ImageBucketChooseActivity.class);
				// The map's values come out in insertion order, so the first image tapped comes
				// first in the result.
				intent.putExtra("image_list", new ArrayList(extras.values()));
				Log.e("extrachoose",new ArrayList(extras.values()).size()+"");
				setResult(101, intent);

				finish();
			}

		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ImageItem item = dataList.get(position);

				// Deselecting removes by imageId, so it relies on the same key used in put.
				if (item.selected) {
					item.selected = false;
					extras.remove(item.imageId);
				}
				else {
					// Checked only when adding, so deselecting still works at the limit. Example:
					// with a limit of 3 and 3 already selected, a fourth tap shows the toast and
					// returns before the flag or the button text changes.
					if (extras.size() >= can_add_image_size) {
						Toast.makeText(ImageChooseActivity.this, "最多选择" + can_add_image_size + "张图片", Toast.LENGTH_SHORT).show();
						return;
					}
					// The flag is set on the item object itself, which is the same object the
					// adapter was built from.
					item.selected = true;
					extras.put(item.imageId, item);
					unExtraList.remove(item);
				}

				finishBtn.setText("确定(" + extras.size() + ")");
				adapter.refresh(true);
			}

		});
	}

	@Override
	protected void initData() {

	}


}
