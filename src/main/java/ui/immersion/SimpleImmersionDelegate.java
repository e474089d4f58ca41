/*
 * A lighter delegate that only handles lazy loading. Once onActivityCreated has set created, that
 * call, each configuration change and each hint change call owner.onLazyLoad while the fragment is
 * visible and lazy loading is enabled. There is no once-only guard, so onLazyLoad may run several
 * times.
 */
package ui.immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class SimpleImmersionDelegate {

    private Fragment fragment;

    private SimpleImmersionOwner owner;

    private boolean created;

    public SimpleImmersionDelegate(Fragment fragment) {
        this.fragment = fragment;
        if (!(fragment instanceof SimpleImmersionOwner)) {
            throw new IllegalArgumentException("Fragment请实现SimpleImmersionOwner接口");
        }
        this.owner = (SimpleImmersionOwner) fragment;
    }

    public boolean isUserVisible() {
        return fragment != null && fragment.getUserVisibleHint();
    }

    /**
     * 请在Fragment的onActivityCreated生命周期回调中调用此方法，
     *
     * @param savedInstanceState 保存了当前视图信息的数据集合
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        created = true;
        dispatchLazyLoad();
    }

    /**
     * 界面配置信息发生改变时调用
     * 请在Fragment的onConfigurationChanged生命周期回调中调用此方法，
     */
    public void onConfigurationChanged(Configuration newConfig) {
        dispatchLazyLoad();
    }

    /**
     * 释放对Fragment的引用
     * 请在Fragment的onDestroy生命周期回调中调用
     */
    public void onDestroy() {
        this.fragment = null;
        this.owner = null;
    }

    /**
     * 当从栈中的Fragment在隐藏或显示切换的时候调用
     * 请在Fragment的onHiddenChanged生命周期回调中调用
     */
    public void onHiddenChanged(boolean hidden) {
        // In SimpleImmersionFragment this setter re-enters onUserVisibleHintChanged, so showing
        // the fragment triggers dispatchLazyLoad.
        if (fragment != null) {
            fragment.setUserVisibleHint(!hidden);
        }
    }

    /**
     * 请在Fragment的setUserVisibleHint生命周期回调中调用
     *
     * @param isVisibleToUser 是否可见
     */
    public void onUserVisibleHintChanged(boolean isVisibleToUser) {
        dispatchLazyLoad();
    }

    private void dispatchLazyLoad() {
        // For example, when created, visible and enabled, two configuration changes call
        // onLazyLoad twice; before onActivityCreated nothing fires.
        if (fragment != null && created && fragment.getUserVisibleHint() && owner.isLazyLoadEnabled()) {
            owner.onLazyLoad();
        }
    }
}
