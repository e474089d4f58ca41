/*
 * Hosts the multi-image grid by placing a single ImageGridFragment into the window's content view.
 */
package com.easemob.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 *多图选择界面
 *
 */
public class ImageGridActivity extends FragmentActivity  {

	private static final String TAG = "ImageGridActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Looking the fragment up by tag first stops a fragment that was restored after recreation
		// from being added a second time.
		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// 将Fragment加到FragmentManager中使其生效
			ft.add(android.R.id.content, new ImageGridFragment(), TAG);
			ft.commit();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only calls the superclass, which in FragmentActivity passes results on to the fragment
		// that started the request.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
