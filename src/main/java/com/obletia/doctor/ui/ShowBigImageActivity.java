/*
 * Full-screen image viewer: it loads the "remotepath" extra into a PhotoView, or shows the
 * "default_image" resource when no path is given, and closes on a tap on the image or on Back.
 */
package com.obletia.doctor.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.obletia.doctor.R;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.widget.photoview.PhotoView;

/**
 *  显示大图片
 */
public class ShowBigImageActivity extends BaseActivity {
	private static final String TAG = "ShowBigImage";
	private ProgressDialog progressDialog;
	private PhotoView photoView;
    private ProgressBar loadingBar;
	private int defaultImage = R.mipmap.ic_launcher;

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_show_big_image);
		photoView = (PhotoView) findViewById(R.id.image);
		loadingBar = (ProgressBar) findViewById(R.id.pb_load_local);
		// Without this extra the fallback is the launcher icon; the same resource is handed to the
		// loader along with the path.
		defaultImage = getIntent().getIntExtra("default_image", R.mipmap.ic_launcher);

		String filePath = getIntent().getStringExtra("remotepath");
		// An empty or null path skips the loader and shows the default resource directly.
		if (!TextUtils.isEmpty(filePath)) {
            ImageLoader.loadCircleImage(this,filePath,defaultImage,photoView);
		} else {
			photoView.setImageResource(defaultImage);
		}
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initListener() {

	}

}
