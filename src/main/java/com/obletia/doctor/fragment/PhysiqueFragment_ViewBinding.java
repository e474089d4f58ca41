/*
 * ButterKnife binding for PhysiqueFragment. The constructor finds the progress bar and WebView by
 * id and assigns them to the fragment's fields. unbind sets both back to null and throws if called
 * a second time.
 */
package com.obletia.doctor.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.doctor.R;

public class PhysiqueFragment_ViewBinding implements Unbinder {
    private PhysiqueFragment target;

    @UiThread
    public PhysiqueFragment_ViewBinding(PhysiqueFragment target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", WebView.class);
    }

    @Override
    @CallSuper public void unbind() {
        PhysiqueFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's null checks on progressBar rely on this to ignore WebView callbacks after
        // the view is gone.
        target.progressBar = null;
        target.web = null;
    }
}
