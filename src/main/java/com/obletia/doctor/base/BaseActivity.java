/*
 * Common base for the app's screens: onCreate keeps the soft keyboard hidden, fills the context
 * fields, runs the screen's content hook, optionally styles the status and navigation bars with
 * ImmersionBar, and pushes the screen onto the KYActivityMannger stack. A down-touch outside the
 * focused EditText closes the keyboard. onStart may launch the stack's top screen again through
 * the unique-activity list, onResume and onPause report page start and end to MobclickAgent under
 * the simple class name, and onDestroy takes the screen off the stack and releases ImmersionBar.
 * contentSet, set by each setContentView overload, is what stops the hook search.
 */
package com.obletia.doctor.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.obletia.doctor.R;
import com.obletia.doctor.utils.KYActivityMannger;
import com.obletia.doctor.utils.LogUtils2;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String SUCCESS = "success";
    protected Context appContext;
    /** This screen, under the two names the screens read it by (mContext, context). */
    protected Context mContext;
    protected Context context;
    private static final String LOG_TAG = "KYunHealthDoctor";
    protected boolean immersionBarEnabled = true;

    /**
     * The screens were written against several versions of this class whose content hook has
     * different names (initViews, setupContent, initLayout, ...). Each screen overrides one of
     * them to set its content and call the rest itself, so the hooks are tried in this order
     * until one has set the content view.
     */
    private void runContentHook() {
        // bindViews, setupViews and the listener, extra, web view and release hooks are not in
        // this list and nothing in this class calls them, so a screen must call them itself.
        Runnable[] hooks = {this::setupContent, this::initContent, this::initLayout, this::initContentView,
                this::initActivity, this::initialize, this::setupLayout, this::initLayoutAndData,
                this::initViews, this::initView, this::initData};
        for (Runnable hook : hooks) {
            hook.run();
            // contentSet is checked only after a hook returns, so each hook before the one that
            // sets content runs too; if none sets it, all eleven run and the screen has no content
            // view.
            if (contentSet) {
                return;
            }
        }
    }

    /**
     * The hooks run before immersionBarEnabled is read, so a screen can call
     * setDefaultStatusBar(false) from its content hook and still skip the default bar.
     */
    private void init() {
        runContentHook();
    /*沉浸修改标题栏颜色*/
        if (immersionBarEnabled) {
            initImmersionBar();
        }


    }

    private void initImmersionBar() {
        //在BaseActivity里初始化
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.ky_theme_color)
                .navigationBarColor(R.color.transparentColor)
                .init();
    }


    /**
     * Acts only when the stack's top activity has this screen's class. It then searches the
     * unique-activity list from its end for the first entry of that class, removes it, starts a
     * new instance of the class with no transition and stops; with no match nothing happens.
     */
    private void restoreTopActivity() {
        if (KYActivityMannger.getInstance().getTopActivity() != null
                && KYActivityMannger.getInstance().getTopActivity().getClass().getName().equals(this.getClass().getName())) {
            if (KYActivityMannger.getInstance().getUniqueActivities().size() > 0) {
                for (int i = KYActivityMannger.getInstance().getUniqueActivities().size() - 1; i >= 0; i--) {
                    if (KYActivityMannger.getInstance().getUniqueActivities().get(i).getClass().getName().equals(KYActivityMannger.getInstance().getTopActivity().getClass().getName())) {
                        KYActivityMannger.getInstance().removeUniqueActivity(KYActivityMannger.getInstance().getUniqueActivities().get(i));
                        startActivity(new Intent(BaseActivity.this, KYActivityMannger.getInstance().getTopActivity().getClass()));
                        overridePendingTransition(0, 0);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Never reset, so after the first setContentView it stays true for this instance.
     */
    private boolean contentSet;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        contentSet = true;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentSet = true;
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contentSet = true;
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void setupContent() {
    }

    protected void bindViews() {
    }

    protected void initContent() {
    }

    protected void initLayout() {
    }

    protected void initContentView() {
    }

    protected void initActivity() {
    }

    protected void initialize() {
    }

    protected void setupLayout() {
    }

    protected void initLayoutAndData() {
    }

    protected void initView() {
    }

    protected void setupViews() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void initEvent() {
    }

    protected void initWebView() {
    }

    protected void initExtra() {
    }

    protected void setListeners() {
    }

    protected void onInitListeners() {
    }

    protected void onInitFinished() {
    }

    protected void releaseResources() {
    }

    protected void onRelease() {
    }

    protected void onReleaseResources() {
    }

    /** False leaves the status bar to the screen, which then sets up its own ImmersionBar. */
    protected void setDefaultStatusBar(boolean enabled) {
        this.immersionBarEnabled = enabled;
    }

    /**
     * Bounds are strict: for an EditText at window position (40, 200) sized 300 by 80, only 40 < x
     * < 340 and 200 < y < 280 count as inside, so a touch on its border counts as outside. A null
     * or non-EditText focus returns false.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if ((v != null) && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int leftX = location[0];
            int topY = location[1];
            int bottomY = topY + v.getHeight();
            int rightX = leftX + v.getWidth();
            if ((ev.getX() > leftX) && (ev.getX() < rightX) && (ev.getY() > topY) && (ev.getY() < bottomY)) {
                // the touch lies inside the EditText
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Only ACTION_DOWN checks the keyboard and then dispatches normally; other events go straight
     * to the window and fall back to onTouchEvent when the window does not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isTouchOutsideEditText returns true only for an
                    // EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        } else {
            return onTouchEvent(ev);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        appContext = getApplicationContext();
        mContext = this;
        context = this;
        init();
        // Pushed after init, so while the content hooks run KYActivityMannger does not yet list
        // this screen.
        KYActivityMannger.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        LogUtils2.info(LOG_TAG, "onDestroy" + this.getClass().getName());
        // Removed from the stack before super.onDestroy; an exception while releasing ImmersionBar
        // is printed and swallowed so the super call still runs.
        KYActivityMannger.getInstance().removeFromStack(this);
        try {
            ImmersionBar.with(this);
            ImmersionBar.destroy(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same simple class name as onPageStart in onResume, so each start has a matching
        // end.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        LogUtils2.info(LOG_TAG, "onStart:" + this.getClass().getName());
        // Runs before super.onStart, so any relaunch is started before this screen's own start
        // completes.
        restoreTopActivity();
        super.onStart();
    }

    /**
     * Same field as setDefaultStatusBar; init reads it once during onCreate, so a later call
     * leaves the bar unchanged.
     */
    public void setImmersionBarEnabled(boolean immersionBarEnabled) {
        this.immersionBarEnabled = immersionBarEnabled;
    }
}
