/*
 * Turns a Fragment's lifecycle and visibility callbacks into ImmersionOwner events:
 * initImmersionBar when immersion is enabled, onLazyLoad and onFirstVisible at most once each, and
 * onVisible or onInvisible as visibility changes. The host Fragment must call each method from its
 * matching callback, and the flags created, firstVisibleDone and lazyLoaded carry state between
 * those calls. Every callback checks the fragment reference first, so after onDestroy clears it
 * they only update flags.
 */
package ui.immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class ImmersionDelegate {

    private Fragment fragment;

    private ImmersionOwner owner;

    /**
     * Never reset, so onFirstVisible fires once per delegate, from onCreate or from the first
     * visible hint, whichever comes first.
     */
    private boolean firstVisibleDone;

    private boolean created;

    /**
     * Never reset, so onLazyLoad fires once per delegate even if the fragment is hidden and shown
     * again.
     */
    private boolean lazyLoaded;


    /**
     * A null fragment also fails the instanceof test, so it is rejected here too.
     */
    public ImmersionDelegate(Fragment fragment) {
        this.fragment = fragment;
        if (!(fragment instanceof ImmersionOwner)) {
            throw new IllegalArgumentException("Fragment请实现ImmersionOwner接口");
        }
        this.owner = (ImmersionOwner) fragment;
    }

    public boolean isUserVisible() {
        return fragment != null && fragment.getUserVisibleHint();
    }

    /**
     * 请在Fragment的onActivityCreated生命周期回调中调用此方法，
     * Fragment可见时首次触发 owner.onLazyLoad() 方法
     * @param savedInstanceState 保存了当前视图信息的数据集合
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Set even while invisible, so a later hint change to visible can still run the immersion
        // and lazy-load steps.
        created = true;
        if (fragment != null && fragment.getUserVisibleHint()) {
            if (owner.isImmersionEnabled()) {
                owner.initImmersionBar();
            }

            if (!lazyLoaded) {
                owner.onLazyLoad();
                lazyLoaded = true;
            }
        }
    }

    /**
     * 界面配置信息发生改变时调用
     * 请在Fragment的onConfigurationChanged生命周期回调中调用此方法，
     * Fragment可见时触发 owner.onVisible() 方法
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (fragment != null && fragment.getUserVisibleHint()) {
            if (owner.isImmersionEnabled()) {
                owner.initImmersionBar();
            }
            owner.onVisible();
        }
    }

    /**
     * Fragment可见时在onCreate中触发一次owner.onFirstVisible()方法
     * 请在Fragment的onCreate生命周期回调中调用
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (fragment != null && fragment.getUserVisibleHint() && !firstVisibleDone) {
            owner.onFirstVisible();
            firstVisibleDone = true;
        }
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
        if (fragment != null) {
            // Maps hide and show onto the user-visible hint; in ImmersionFragment that setter
            // re-enters onUserVisibleHintChanged, which does the dispatch.
            fragment.setUserVisibleHint(!hidden);
        }

    }

    /**
     * 请在Fragment的onPause生命周期回调中调用
     * 触发 owner.onInvisible() 方法
     */
    public void onPause() {
        if (fragment != null) {
            // Called whatever the current hint, so a fragment that is already hidden still gets
            // onInvisible on pause.
            owner.onInvisible();
        }

    }

    /**
     * 请在Fragment的onResume生命周期回调中调用
     * Fragment可见时触发 owner.onVisible() 方法
     */
    public void onResume() {
        if (fragment != null && fragment.getUserVisibleHint()) {
            owner.onVisible();
        }
    }

    /**
     * 请在Fragment的setUserVisibleHint生命周期回调中调用
     * @param isVisibleToUser 是否可见
     */
    public void onUserVisibleHintChanged(boolean isVisibleToUser) {
        if (fragment != null) {
            if (fragment.getUserVisibleHint()) {
                if (!firstVisibleDone) {
                    owner.onFirstVisible();
                    firstVisibleDone = true;
                }

                // Before onActivityCreated only onFirstVisible can run: a hint set visible early
                // fires onFirstVisible now, and onActivityCreated later runs initImmersionBar and
                // onLazyLoad.
                if (created && fragment.getUserVisibleHint()) {
                    if (owner.isImmersionEnabled()) {
                        owner.initImmersionBar();
                    }
                    if (!lazyLoaded) {
                        owner.onLazyLoad();
                        lazyLoaded = true;
                    }
                    owner.onVisible();
                }
            } else if (created) {
                owner.onInvisible();
            }
        }
    }
}
