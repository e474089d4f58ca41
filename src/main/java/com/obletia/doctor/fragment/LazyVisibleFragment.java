/*
 * Base fragment that turns changes in visibility to the user into onBecomeVisible or
 * onBecomeHidden calls, keeping the result in visible; by default loadData runs on every show, not
 * only the first one.
 */
package com.obletia.doctor.fragment;

import androidx.fragment.app.Fragment;

/**
 * 根据对用户是否可见进行回调的 Fragment 基类
 */

public abstract class LazyVisibleFragment extends Fragment {
    protected boolean visible;

    protected void onBecomeVisible() {
        loadData();
    }

    protected void onBecomeHidden() {

    }

    protected abstract void loadData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visible = true;
            onBecomeVisible();
        } else {
            visible = false;
            onBecomeHidden();
        }
    }
}
