/*
 * Collapsible header for a pull-to-refresh list. initView inflates a layout into a child container
 * that starts at height 0. setVisiableHeight grows or shrinks that container, and
 * getVisiableHeight reads its height back. setState moves between three states: it swaps the arrow
 * for the progress wheel, rotates the arrow up or down and changes the hint text, depending on the
 * state it leaves and the state it enters.
 */
package com.obletia.doctor.base.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.utils.ProgressWheel;

/**
 * 下拉刷新头部View
 */
public class PullToRefreshListViewHeader extends LinearLayout {
	
	/**
	 * Inflated header content. Its layout height, not this view's, is what changes while pulling.
	 */
	private LinearLayout container;//刷新布局
	
	private ImageView arrowImageView;//箭头图标
    private ProgressWheel progressWheel;//加载中图标
	private TextView hintTextView;
	/**
	 * setState compares the new state with this field to pick an animation, so the field is
	 * updated only at the very end of setState.
	 */
	private int state = STATE_NORMAL;//状态
	//箭头图标旋转动画
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;
	
	private final int rotateDuration = 180;//动画执行毫秒数

	public final static int STATE_NORMAL = 0;//正常
	public final static int STATE_READY = 1;//准备刷新
	public final static int STATE_REFRESHING = 2;//刷新中
	
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public PullToRefreshListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param attrs AttributeSet
	 */
	public PullToRefreshListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * 初始化View
	 * @param context 上下文
	 */
	private void initView(Context context) {
		// 顶部刷新布局的高度初始为0
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		// Inflated with a null parent and then added with lp, so the zero height from lp applies
		// instead of the layout file's root params.
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.kyun_view_pull_to_refresh_header, null);
		addView(container, lp);
		// Keeps the container aligned to the bottom of this header.
		setGravity(Gravity.BOTTOM);
		
		arrowImageView = (ImageView)findViewById(R.id.xlistview_header_arrow);
		hintTextView = (TextView)findViewById(R.id.xlistview_header_hint_textview);
		progressWheel = (ProgressWheel) findViewById(R.id.xlistview_header_progressbar);
		
		// Rotates the arrow about its centre from 0 to -180 degrees. fillAfter keeps it flipped
		// after the 180 ms run, until rotateDownAnimation turns it back.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
	}
	
	/**
	 * 获取布局高度
	 * @return
	 */
	public int getVisiableHeight() {
		return container.getHeight();
	}
	
	/**
	 * Set the header view state
	 * @param state 状态码
	 */
	public void setState(int state) {
		// Repeated calls with the same state return here, so calling this on every move only acts
		// on a real change.
		if (state == this.state) return ;
		
		if (state == STATE_REFRESHING) {	// 显示进度
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.INVISIBLE);
			progressWheel.setVisibility(View.VISIBLE);
		} else {	// 显示箭头图片
			arrowImageView.setVisibility(View.VISIBLE);
			progressWheel.setVisibility(View.INVISIBLE);
		}
		
		// this.state still holds the old state here. For example, READY to NORMAL plays the down
		// rotation, and REFRESHING to NORMAL only clears the frozen rotation.
		switch(state){
		case STATE_NORMAL://正常
			if (this.state == STATE_READY) {
				arrowImageView.startAnimation(rotateDownAnimation);
			}
			if (this.state == STATE_REFRESHING) {
				arrowImageView.clearAnimation();
			}
			hintTextView.setText(R.string.ky_pull_to_refresh_header_hint_normal);
			break;
		case STATE_READY://准备刷新
			if (this.state != STATE_READY) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(rotateUpAnimation);
				hintTextView.setText(R.string.ky_pull_to_refresh_header_hint_ready);
			}
			break;
		case STATE_REFRESHING://刷新中
			hintTextView.setText(R.string.ky_pull_to_refresh_header_hint_loading);
		default:
		}
		
		this.state = state;
	}
	
	/**
	 * 设置布局高度
	 * @param height int
	 */
	public void setVisiableHeight(int height) {
		// Negative heights are clamped to 0, the collapsed size.
		if (height < 0)
			height = 0;
		// Reuses the params set in initView and sets them again, so the next layout pass picks up
		// the new height.
		LayoutParams lp = (LayoutParams) container
				.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

}
